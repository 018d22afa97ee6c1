/*
 * Robolectric tests for the Kuaishou flow: login, publishing a video, the binding wait, and the
 * install prompt. Each test fills "answers" with JSON bodies keyed by API path, starts a mock
 * portal from them through TestApp.portal, and then calls ksShare. The app's requests are checked
 * as they arrive at that server: the ksauth login code and the ksresp reports. The resulting
 * dialogs and started intents are collected through TestApp's waiting helpers, because the app
 * produces them from network callbacks on other threads.
 */
package com.lanvivio.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.kwai.opensdk.sdk.b.b.j;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class KuaishouTest {
    private static final String KWAI = "com.smile.gifmaker";
    private static final String NEBULA = "com.kuaishou.nebula";
    /**
     * Bodies the mock portal returns, keyed by the last path segment. A path with no entry gets an
     * empty body.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Replaced on every start() call, and shut down after each test.
     */
    private MockWebServer server;

    private MainActivity start(String installed) throws Exception {
        // The portal must be running before the activity starts, because TestApp.portal replaces
        // NetworkRequester's client.
        server = TestApp.portal(answers);
        if (installed != null) {
            TestApp.install(installed);
        }
        return TestApp.start();
    }

    @After
    public void stopPortal() throws Exception {
        // Only the latest server is stopped here, so tests that call login() several times shut
        // the earlier server down themselves.
        server.shutdown();
    }

    /** runs ksShare when the portal says the user is not logged in, and the Kuaishou login on its answer */
    private String login(String installed, String ksauthAnswer) throws Exception {
        // A ksifauth answer with data 1 makes ksShare begin the Kuaishou login.
        answers.put("ksifauth", "{\"data\":1}");
        answers.put("ksauth", ksauthAnswer);
        MainActivity activity = start(installed);
        activity.ksShare("r1");
        // Waits for the login intent sent to the installed Kuaishou package; other intents started
        // before it are discarded.
        TestApp.startedIn(activity, installed);
        assertTrue(MainActivity.loginPending);
        // Lets the main looper run the work posted after the login result, which is what sends the
        // ksauth request.
        TestApp.idle();
        RecordedRequest ksauth = TestApp.takeRequest(server, "ksauth");
        // The code from the login must reach the portal as a non-empty query parameter.
        assertTrue(ksauth.getRequestUrl().queryParameter("code").length() > 0);
        return TestApp.dialogMessage();
    }

    @Test
    public void loginSendsItsCodeToThePortalAndShowsTheAnswer() throws Exception {
        assertEquals("授权成功", login(KWAI, "{\"data\":0}"));
        assertTrue(MainActivity.loggedIn);
    }

    @Test
    public void loginDialogFollowsTheInstalledAppAndTheServersMessage() throws Exception {
        // With only the nebula package installed, success carries an extra note. On failure, the
        // server's msg is shown when present, and a generic failure text when it is absent.
        assertEquals("授权成功：注意，快手极速版暂时无法查看挂载效果", login(NEBULA, "{\"data\":0}"));
        // Stops this server before login() starts another, so that two servers are never running
        // at once.
        server.shutdown();
        assertEquals("已绑定其他账号", login(KWAI, "{\"data\":1,\"msg\":\"已绑定其他账号\"}"));
        server.shutdown();
        assertEquals("授权失败", login(KWAI, "{\"data\":1}"));
    }

    @Test
    public void loginAnswerThatIsNotJsonShowsNothing() throws Exception {
        answers.put("ksifauth", "{\"data\":1}");
        answers.put("ksauth", "<html>");
        MainActivity activity = start(KWAI);
        activity.ksShare("r1");
        // A non-JSON body shows no dialog and is logged under the "info" tag instead. The test
        // waits for the JSON parse error text to appear in that log.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("info").stream().anyMatch(log -> log.msg.contains("cannot be converted")));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginCancelAndFailureShowDialogsAndAreReported() throws Exception {
        answers.put("ksifauth", "{\"data\":1}");
        MainActivity activity = start(KWAI);
        activity.loginListener.a();
        // The cancel dialog is followed by a ksresp report of type loginCancel.
        assertEquals("您已取消授权", TestApp.dialogMessage());
        assertTrue(TestApp.takeRequest(server, "ksresp").getPath().endsWith("type=loginCancel"));
        // Removing the package makes the next login fail, which should produce an error dialog and
        // a loginFailed report.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(KWAI);
        activity.ksShare("r1");
        assertTrue(TestApp.dialogMessage().startsWith("授权出错："));
        assertTrue(TestApp.takeRequest(server, "ksresp").getPath().contains("type=loginFailed"));
        // After the failure, loginPending must be reset so that a later login can begin.
        assertEquals(false, MainActivity.loginPending);
    }

    /** runs ksShare for a logged-in user with no binding under way, on a device with a media store */
    private MainActivity share() throws Exception {
        // Data 0 from both ksifauth and ksbinding lets ksShare skip the login and go straight to
        // asking for storage permission.
        answers.put("ksifauth", "{\"data\":0}");
        answers.put("ksbinding", "{\"data\":0}");
        TestApp.registerMediaProvider();
        MainActivity activity = start(KWAI);
        activity.ksShare("ref9");
        return activity;
    }

    @Test
    public void publishSendsThePickedVideoToKuaishouAndReportsItsAnswer() throws Exception {
        MainActivity activity = share();
        TestApp.pickVideo(activity, Uri.parse("content://media/external/video/media/5"));
        Intent sent = TestApp.startedIn(activity, KWAI);
        assertEquals("YOUR_KWAI_APP_ID", sent.getStringExtra("appId"));
        assertEquals(Collections.singletonList("/storage/media/external/video/media/5"), sent.getStringArrayListExtra("videoPaths"));
        RecordedRequest report = TestApp.takeRequest(server, "ksresp");
        // The report carries the outcome, the error code, the platform and the referral ID that
        // was passed to ksShare.
        assertEquals("shareSuccess", report.getRequestUrl().queryParameter("type"));
        assertEquals("0", report.getRequestUrl().queryParameter("errorCode"));
        assertEquals("kwai_app", report.getRequestUrl().queryParameter("platform"));
        assertEquals("ref9", report.getRequestUrl().queryParameter("referralId"));
    }

    @Test
    public void publishFindsThePathOfAVideoPickedFromTheDocumentsProvider() throws Exception {
        MainActivity activity = share();
        // A documents-provider URI such as "video:42" is expected to be resolved through the media
        // store, just as in the Douyin tests.
        TestApp.pickVideo(activity, TestApp.documentUri("com.android.providers.media.documents", "video:42"));
        assertEquals(Collections.singletonList("/storage/media/external/video/media/_id=42"),
                TestApp.startedIn(activity, KWAI).getStringArrayListExtra("videoPaths"));
    }

    @Test
    public void publishWaitsWhileABindingIsUnderWay() throws Exception {
        answers.put("ksifauth", "{\"data\":0}");
        answers.put("ksbinding", "{\"data\":1}");
        MainActivity activity = start(KWAI);
        activity.ksShare("ref9");
        // While a binding is under way, the share stops at this message, before any permission is
        // requested.
        assertEquals("小程序挂载中，请稍后", TestApp.dialogMessage());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void installPromptOpensTheMarketPageOfTheMissingApp() throws Exception {
        MainActivity activity = start(null);
        activity.ksShare("r1");
        AlertDialog dialog = (AlertDialog) TestApp.nextDialog();
        assertEquals("未安装快手，去应用市场安装", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clicking the positive button should open the market page of the Kuaishou package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("market://details?id=com.smile.gifmaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void createShareUriGivesAContentUriOnlyWhenAKuaishouAppIsInstalled() throws Exception {
        MainActivity activity = start(null);
        File video = new File(activity.getExternalFilesDir(null), "v.mp4");
        j request = new j();
        request.e(new String[]{"kwai_app", "nebula_app"});
        // With no Kuaishou package installed there is no target app for the share, so no URI is
        // produced.
        assertNull(FileUriHelper.createShareUri(activity, video, request, ShareSdkHolder.getKuaishouApi(activity)));
        TestApp.install(NEBULA);
        // Once the nebula package is installed, the file under getExternalFilesDir is exposed as a
        // FileProvider content URI under the external_files path.
        assertEquals("content://com.lanvivio.videoshare.fileprovider/external_files/v.mp4",
                FileUriHelper.createShareUri(activity, video, request, ShareSdkHolder.getKuaishouApi(activity)));
    }
}
