/*
 * Hosts a WebView page that drives video sharing to Douyin and Kuaishou through methods exposed to
 * it as the "VideoJsBridge" object. share and ksShare set shareType and request storage
 * permissions with code 100. onRequestPermissionsResult then opens a video picker with code 10,
 * and onActivityResult passes the picked video either to handleDouyinVideo or, through
 * resolveVideoFile on an IO thread, to publishKuaishouVideo. Kuaishou sharing first needs a login
 * the server confirms, and ensureLoggedIn starts one through loginListener when it is missing.
 * Static fields carry the token, login flags and share data between bridge calls, callbacks and
 * reportToServer.
 */
package com.lanvivio.videoshare;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.google.gson.JsonObject;
import com.kwai.opensdk.sdk.b.b.e_2;
import com.kwai.opensdk.sdk.b.b.j;
import com.kwai.opensdk.sdk.openapi.d_2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UpdateActivity {
    /**
     * The order matters, because onRequestPermissionsResult reads result 0 as the write grant and
     * result 1 as the read grant.
     */
    String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    static public boolean loggedIn;
    /**
     * Holds the referralId from ksShare; reportShareSuccess URL-encodes it into its report.
     */
    static public String pendingShareParam = "";
    /**
     * Collects the paths that handleDouyinVideo attaches to the VideoObject; share clears it, so
     * each share carries only the newly picked video.
     */
    private final ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * When true, logToWeb also echoes messages into the page console; only debug() sets it, and
     * nothing shown clears it.
     */
    static public boolean debugMode = false;
    /**
     * 2 selects the Douyin branch and 3 the Kuaishou branch in onActivityResult; the default of 2
     * sends a pick to Douyin if ksShare never ran.
     */
    static public int shareType = 2;
    /**
     * onCreate overwrites both URLs before anything reads them; getToken looks up cookies for
     * baseUrl, so it must be the host where the page sets its token cookie.
     */
    private static String baseUrl = "https://web1.example/";
    private static String apiBaseUrl = "https://api1.example/";
    /**
     * An empty string means "not found yet"; once getToken stores a value it never reads the
     * cookie again.
     */
    private static String token = "";
    private static boolean kuaishouInstalled = false;
    private static boolean nebulaInstalled = false;
    @SuppressLint("StaticFieldLeak")
    static public WebView webView;
    /**
     * Created in onCreate and filled by share; handleDouyinVideo attaches it to the Douyin
     * request, so share must not run before onCreate.
     */
    private static MicroAppInfo appInfo;
    public static String messageExt;

    /**
     * The cast to the inferred type T is unchecked under erasure, so a checked exception can be
     * thrown from a method that does not declare it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * 快手分享回调，用于将分享数据返回给 HTTP 服务器
     */
    public static void reportShareSuccess(com.kwai.opensdk.sdk.b.a.b_2 response) {
        // Only errorMsg and referralId are URL-encoded; the other fields go in raw. For example,
        // referralId "a b" becomes referralId=a%20b.
        String message = String.format("type=shareSuccess&errorCode=%s&errorMsg=%s&cmd=%s&transaction=%s&platform=%s&referralId=%s",
                response.a, Uri.encode(response.b), response.c(), response.c, response.e,
                Uri.encode(pendingShareParam));
        reportToServer(message);
    }

    /**
     * Accepts the page's version string and does nothing with it.
     */
    @JavascriptInterface
    public void init(String version) {
    }

    /**
     * 抖音分享，携带小程序信息
     */
    @JavascriptInterface
    public void share(String app_id, String title, String path, String messageExt) {
        // The install check comes first, so the SDK support check only runs when the Douyin
        // package is present.
        if (isPackageMissing("com.ss.android.ugc.aweme")) {
            DialogHelper.showInstallDialog(MainActivity.this, "未安装抖音，去应用市场安装", "com.ss.android.ugc.aweme");
            return;
        }
        if (!ShareSdkHolder.getDouyinApi(this).isAppSupportShare()) {
            DialogHelper.showInstallDialog(MainActivity.this, "当前抖音版本不支持分享，去升级", "com.ss.android.ugc.aweme");
            return;
        }
        shareType = 2; //赋值，为的是在 OnActivityResult 中判断，该用哪个平台的逻辑
        videoPaths.clear();//如果之前发过了把之前删掉，防止多选视频发布成功

        logToWeb("share:" + String.format("%s:%s:%s:%s", app_id, title, path, messageExt));
        appInfo.setAppId(app_id); //参数为 string 类型
        appInfo.setAppTitle(title);
        // The description reuses the title.
        appInfo.setDescription(title);

        appInfo.setAppUrl(path);
        MainActivity.messageExt = messageExt;
        // Nothing more happens here; the video picker opens only from onRequestPermissionsResult
        // once both permissions are granted.
        ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, 100);
    }

    @JavascriptInterface
    @SuppressLint("DefaultLocale")
    public void open_link(int page_type, String app_id, String path) {
        /**
         * page_type: 2 抖音，3 快手
         */
        String address = "";
        if (page_type == 3) {
            if (nebulaInstalled) {
                address = String.format("ksnebula://miniapp?appId=%s&path=%s", app_id, path);
            } else {
                address = String.format("kwai://miniapp?appId=%s&path=%s", app_id, path);
            }
        }
        if (page_type == 2) {
            address = String.format("snssdk1128://microapp?version=v2&app_id=%s&scene=024007&version_type=current&start_page=%s", app_id, path);
        }

        logToWeb(path);
        if (!address.equals("")) {
            String finalAddress = address;
            // Bridge methods run on a WebView worker thread, so the activity start is posted to
            // the UI thread; the copy gives the lambda an effectively final value.
            runOnUiThread(() -> openUri(finalAddress));
        }
    }

    /**
     * The caller's query string follows "ksresp?", so "code=abc" requests apiBaseUrl +
     * "api/v1/koc/ksresp?code=abc". The request runs on a new thread, so UI-thread callers never
     * block, and its response is ignored.
     */
    public static void reportToServer(String type) {
        String url = String.format(apiBaseUrl + "api/v1/koc/ksresp?%s", type);
        new Thread(() -> NetworkRequester.requestWithToken(url, token)).start();
    }

    private void openUri(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        startActivity(intent);
    }

    /**
     * Reads the MediaStore DATA column of the first row. A null cursor, an empty cursor or a
     * missing column makes a call throw; the exception is logged and null is returned. The finally
     * block closes the cursor on every path.
     */
    private String getFilePathFromUri(Activity activity, Uri contentUri) {
        String result = null;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(contentUri, projection, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            result = cursor.getString(column_index);
        } catch (Exception ex) {
            logToWeb(ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs on the main thread. It resolves the path with ContentUriResolver, appends it to
     * videoPaths, wraps the list in a VideoObject and MediaContent with appInfo as the mini-app
     * data, and passes the request to the Douyin API's a method.
     */
    private void handleDouyinVideo(Intent data) {
        Uri uri = data.getData();
        videoPaths.add(ContentUriResolver.getPathFromUri(MainActivity.this, uri));
        b.a.a.a.a.g.b_2 request = new b.a.a.a.a.g.b_2();
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = videoPaths;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.d = mediaContent;
        request.e = appInfo;
        ShareSdkHolder.getDouyinApi(this).a(request);
    }

    /**
     * Runs on an IO scheduler from onActivityResult. It tries the DATA column first and falls back
     * to ContentUriResolver. If both give null, new File(null) throws a NullPointerException,
     * which reaches the subscriber's error handler.
     */
    private FileEntry resolveVideoFile(Intent data) {
        Uri uri = data.getData();
        String path = getFilePathFromUri(MainActivity.this, uri);
        if (path == null) {
            // 文档类 Uri 常常没有 DATA 列，按文档 id 再查
            path = ContentUriResolver.getPathFromUri(MainActivity.this, uri);
        }
        File firstFile = new File(path);
        // Wraps the picked file with null and false as the other two arguments.
        return new FileEntry(firstFile, null, false);
    }

    /**
     * Runs on the main thread after resolveVideoFile. The shared path defaults to the first file's
     * absolute path. It becomes a share URI only when useShareUri is set, the second file exists
     * and createShareUri returns a non-empty string. The single-path list is then placed in the
     * request's e_2 content and handed to the API's k method.
     */
    private void publishKuaishouVideo(FileEntry entry) {
        //构造快手 OpenApi 对象
        d_2 ksOpenApi = ShareSdkHolder.getKuaishouApi(this);

        j request = new j();
        request.b = ksOpenApi.f();//应用的appId
        request.a = "SingleVideoPublish";//视频分享的command
        request.e(new String[]{"kwai_app", "nebula_app"});
        // This must come before the paths are stored, because request.e.a is written on this new
        // object.
        request.e = new e_2();

        ArrayList<String> paths = new ArrayList<>();
        String sharedPath = entry.firstFile.getAbsolutePath();//用户要分享的本地视频路径
        if (entry.useShareUri) {
            File secondFile = entry.secondFile;
            if (secondFile != null && secondFile.exists()) {
                String fileUri = FileUriHelper.createShareUri(this, entry.secondFile, request, ksOpenApi);
                if (!TextUtils.isEmpty(fileUri)) {
                    sharedPath = fileUri;
                }
            }
        }

        paths.add(sharedPath);
        request.e.a = paths;

        // 调用api发起视频分享请求
        ksOpenApi.k(request, this);
    }

    @Override
    @SuppressLint({"DefaultLocale", "CheckResult"})
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 10 (the video picker) is handled; a cancelled
        // pick or any other code is only logged.
        logToWeb(String.format("requestCode:%d, %d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            // 根据 shareType 区分发布到哪个平台
            if (shareType == 3)
            {
                logToWeb("info: kuaishou load video");
                // The content query runs off the main thread and publishing runs back on it. A
                // failure, including a null data intent, is only written to the log, and the user
                // sees nothing.
                Observable.fromCallable(() -> resolveVideoFile(data))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::publishKuaishouVideo
                                , e -> Log.e("error", e.getMessage())
                        );
            } else if (shareType == 2) {
                logToWeb("info: douyin load video");
                handleDouyinVideo(data);
            } else {
                Toast.makeText(getBaseContext(), "不支持的发布类型", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * From Lollipop on, the layout extends under a transparent status bar that requests light-bar
     * styling; older versions get a translucent status bar flag.
     */
    private void setTransparentStatusBar(Activity activity) {
        int apiVersion = Build.VERSION.SDK_INT;
        Window window = activity.getWindow();
        if (apiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            //l以上 全透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            //半透明状态栏
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
    }

    /**
     * Has the side effect of fetching the token on first use. Each component should be 0 to 255,
     * so (255, 255, 0, 0) gives opaque red. Below Lollipop the call is only logged.
     */
    @JavascriptInterface
    @SuppressLint("DefaultLocale")
    public void color(int a, int r, int g, int b) {
        if (token.equals("")) {
            logToWeb("Token:" + getToken());
        }
        logToWeb(String.format("%d, %d, %d, %d", a, r, g, b));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runOnUiThread(() -> setStatusBarColorArgb(a, r, g, b));
        }
    }

    private void setStatusBarColorArgb(int a, int r, int g, int b) {
        getWindow().setStatusBarColor(Color.argb(a, r, g, b));
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        // The URLs are set before super.onCreate and before the WebView loads, so later cookie
        // lookups and API calls use these hosts.
        baseUrl = "https://portal.example/";
        apiBaseUrl = "https://portal.example/";
        appInfo = new MicroAppInfo();
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(new LifeOb());
        setTransparentStatusBar(MainActivity.this);
        // Window features must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        SoftInputAdjuster.attach(MainActivity.this);

        webView.loadUrl(baseUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(this, "VideoJsBridge");
        // Posted so the cookie is read after the view is set up; while the token stays empty,
        // later calls such as color retry getToken.
        webView.post(() -> ensureToken());
        // Back goes through the WebView history while it can; returning false otherwise lets the
        // activity handle back itself.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                        return true;
                    }
                }
            }
            return false;
        });

        // loggedIn is static, so it is reset here; otherwise it would survive the activity being
        // recreated in the same process.
        loggedIn = false;
        boolean kuaishouMissing = isPackageMissing("com.smile.gifmaker");
        boolean nebulaMissing = isPackageMissing("com.kuaishou.nebula");
        // These flags are only ever set to true, never back to false.
        if (!kuaishouMissing) {
            kuaishouInstalled = true;
        } else if (!nebulaMissing) {
            nebulaInstalled = true;
        }
    }

    /**
     * Handles the login outcome. b exchanges the returned code with the server, a handles
     * cancellation, and c handles an SDK error. Each one clears loginPending so a later
     * ensureLoggedIn can start a fresh login.
     */
    final b.c.a.a_2 loginListener = new b.c.a.a_2() {

        @Override
        public void b(b.c.a.c.b_2 result) {
            loginPending = false;
            String code = result.b();
            // The code is reported before the null check, so a null code is sent as "code=null".
            reportToServer("code=" + code);
            // The server exchange blocks, so it runs on its own thread, and every dialog is posted
            // back to the UI thread.
            new Thread(() -> {
                if (Objects.isNull(code)) {
                    runOnUiThread(() -> showReauthorizePrompt());
                    return;
                }
                String url = apiBaseUrl + "api/v1/koc/ksauth?code=" + code;
                String response = NetworkRequester.requestWithToken(url, token);
                JSONObject jsonObject;
                try {
                    logToWeb("loginListener" + response);
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    logToWeb("loginListener" + e.getMessage());
                    return;
                }
                boolean success;
                try {
                    // A "data" value of 0 means success. A missing or non-integer "data" throws,
                    // so the failure is logged and loggedIn keeps its old value.
                    success = jsonObject.getInt("data") == 0;
                    loggedIn = success;
                } catch (JSONException e) {
                    logToWeb("loginListener" + e.getMessage());
                    return;
                }
                if (success) {
                    logToWeb("loginListener");
                    // 仅安装了快手极速版
                    if (isPackageMissing("com.smile.gifmaker")) {
                        runOnUiThread(() -> showAuthSuccessWithWarning());
                    } else {
                        runOnUiThread(() -> showAuthSuccess());
                    }
                } else {
                    runOnUiThread(() -> showAuthError(jsonObject));
                }
            }).start();

        }

        @Override
        public void a() {
            loggedIn = false;
            runOnUiThread(() -> showAuthCancelled());
            reportToServer("type=loginCancel");
            loginPending = false;
        }

        private void showReauthorizePrompt() {
            DialogHelper.showMessageDialog(MainActivity.this, "请重新授权");
        }

        // Shows the server's "msg" text, or a generic failure text when "msg" is missing.
        private void showAuthError(JSONObject jsonObject) {
            try {
                DialogHelper.showMessageDialog(MainActivity.this, jsonObject.getString("msg"));
            } catch (JSONException e) {
                DialogHelper.showMessageDialog(MainActivity.this, "授权失败");
            }
        }

        private void showAuthSuccessWithWarning() {
            DialogHelper.showMessageDialog(MainActivity.this, "授权成功：注意，快手极速版暂时无法查看挂载效果");
        }

        private void showAuthSuccess() {
            DialogHelper.showMessageDialog(MainActivity.this, "授权成功");
        }

        private void showAuthCancelled() {
            DialogHelper.showMessageDialog(MainActivity.this, "您已取消授权");
        }

        @Override
        public void c(String sdkLogTag, int errorCode, String errorMsg) {
            loggedIn = false;
            runOnUiThread(() -> showAuthFailure(errorMsg));
            // errorCode goes in raw and errorMsg URL-encoded; for example, code 1 with "bad code"
            // gives type=loginFailed&errorCode=1&errorMsg=bad%20code.
            String message = String.format("type=loginFailed&errorCode=%s&errorMsg=%s", errorCode, Uri.encode(errorMsg));
            reportToServer(message);
            loginPending = false;
        }

        private void showAuthFailure(String errorMsg) {
            DialogHelper.showMessageDialog(MainActivity.this, "授权出错：" + errorMsg);
        }
    };
    /**
     * True from the moment ensureLoggedIn asks for a login until a loginListener callback clears
     * it, so a second login is not started while one is outstanding.
     */
    public static boolean loginPending;

    /**
     * Builds the request with literal builder values and passes it together with loginListener,
     * whose callbacks clear loginPending.
     */
    private void startKuaishouLogin() {
        logToWeb("info: loginapp");
        b.c.a.d.a.a_2 request = new b.c.a.d.a.a_2.b_2()
                .e("adfsdf")
                .b("code")
                .c(1)
                .d(new String[]{"kwai_app", "nebula_app"})
                .a();
        b.c.a.b_2.e().k(MainActivity.this, request, loginListener);
    }

    /**
     * Always writes to logcat. In debug mode it also runs console.log in the page on the UI
     * thread. JSONObject.quote escapes the text into a JavaScript string literal, so a message
     * such as say "hi" arrives as "from app:say \"hi\"".
     */
    public void logToWeb(String msg) {
        Log.i("info", msg);
        if (debugMode) {
            runOnUiThread(() -> {
                String javascriptCode = String.format("javascript:console.log(%s)", JSONObject.quote("from app:" + msg));
                webView.loadUrl(javascriptCode);
            });
        }
    }

    /**
     * A blocking network call. It returns true only when "data" is 1, and any parse failure
     * returns false. ksShare treats true as "mounting in progress" and stops.
     */
    public boolean checkKsBinding() {
        String response = NetworkRequester.requestWithToken(apiBaseUrl + "api/v1/koc/ksbinding", token);
        JSONObject jsonObject;
        try {
            logToWeb("ksBinding" + response);
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            logToWeb("ksBinding" + e.getMessage());
            return false;
        }
        try {
            return jsonObject.getInt("data") == 1;
        } catch (JSONException e) {
            logToWeb("ksBinding:" + e.getMessage());
            return false;
        }
    }

    /**
     * A blocking network call that also updates the static loggedIn. A JSONException returns false
     * without touching loggedIn, and because logging happens after parsing, an unparseable
     * response is never logged.
     */
    public boolean checkKsLogin() {
        try {
            String response = NetworkRequester.requestWithToken(apiBaseUrl + "api/v1/koc/ksifauth", token);
            JSONObject jsonObject = new JSONObject(response);
            logToWeb("checkLogin:" + response);
            boolean success = jsonObject.getInt("data") == 0;
            loggedIn = success;
            return success;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The cookie header "a=1; token=xyz" splits on ";" into " token=xyz", which splits on "=" into
     * a trimmed key "token" and the value "xyz". A value containing "=" splits into more than two
     * parts and is skipped. The last matching cookie wins, and "" is returned when none matches.
     */
    public static String getToken() {
        if (!token.equals("")) {
            return token;
        }
        String cookies = CookieManager.getInstance().getCookie(baseUrl);
        if (cookies != null) {
            String[] cookieList = cookies.split(";");
            for (String cookie : cookieList) {
                String[] keyValue = cookie.split("=");
                if (keyValue.length == 2 && keyValue[0].trim().equals("token")) {
                    token = keyValue[1];
                }
            }
        }
        return token;
    }

    /**
     * The package manager throws NameNotFoundException for a package it cannot see, which is
     * reported here as missing.
     */
    public boolean isPackageMissing(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    private void ensureToken() {
        if (token.equals("")) {
            logToWeb("Token:" + getToken());
        }
    }

    /**
     * The server is only asked when loggedIn is false. A login is started at most once while one
     * is pending. This returns before any login finishes, so the caller still sees loggedIn false.
     */
    public void ensureLoggedIn() {
        if (!loggedIn && !checkKsLogin()) {
            if (!loginPending) {
                startKuaishouLogin();
            }
            loginPending = true;
        }
    }


    /**
     * Runs on the bridge thread, so the blocking server checks here do not stall the UI. When a
     * login had to be started, the method returns early, and the page must call it again after
     * authorisation. Only the third step, where checkKsBinding reports no mounting in progress,
     * records the referral and continues to the video picker.
     */
    @JavascriptInterface
    public void ksShare(String referralId) {
        if (!kuaishouInstalled && !nebulaInstalled) {
            DialogHelper.showInstallDialog(MainActivity.this, "未安装快手，去应用市场安装", "com.smile.gifmaker");
            return;
        }
        ensureLoggedIn();
        if (!loggedIn) {
            return;
        }
        if (checkKsBinding()) {
            DialogHelper.showMessageDialog(MainActivity.this, "小程序挂载中，请稍后");
            return;
        }
        shareType = 3; //赋值，为的是在 OnActivityResult 中判断，该用哪个平台的逻辑
        pendingShareParam = referralId;
        ActivityCompat.requestPermissions(MainActivity.this, storagePermissions, 100);

    }

    @JavascriptInterface
    public String version() {
        // Returns the JSON text {"version":"1.0.2","env":"release"} to the page.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("version", "1.0.2");
        jsonObject.addProperty("env", "release");
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void debug() {
        debugMode = true;
    }

    /**
     * Hands the URL to downloadApk, which is inherited from UpdateActivity.
     */
    @JavascriptInterface
    public void upgrade(String url) {
        downloadApk(url);
    }


    /**
     * 权限申请回调
     * onRequestPermissionsResult() 是 ActivityCompat.requestPermissions() 的回调  --  注意不是 startActivityForResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 from share or ksShare is handled. The length checks cover an empty result
        // array from an interrupted request, and both grants are required.
        if (requestCode == 100) {
            boolean writeGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeGranted && readGranted) {
                // 打开系统选择器选择视频，结果回到 onActivityResult() 中，再根据 shareType 做不同的处理
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Request code 10 is the one onActivityResult acts on.
                startActivityForResult(intent, 10);
            } else {
                Toast.makeText(this, "请设置必要权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
