/*
 * Test helpers shared by the Robolectric tests. start() clears MainActivity's and ShareSdkHolder's
 * static fields and then launches the activity, so that state does not carry over between tests.
 * portal() redirects every NetworkRequester call to a local MockWebServer that answers by API
 * path. The install, provider and picker helpers fake the device's packages, media store and
 * permission flow. Because the app does network work on other threads, waitFor() polls the main
 * looper, and nextDialog() and startedIn() are built on it to wait for dialogs and started
 * intents.
 */
package com.lanvivio.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Starts MainActivity as Robolectric does, with the app's static state fresh, and stands in for the portal and the device. */
class TestApp {
    /**
     * Static fields keep their values from earlier tests, so login, debug mode, the SDK handles,
     * the installed flags and the token are all reset before each start.
     */
    static MainActivity start() {
        MainActivity.loginPending = false;
        MainActivity.debugMode = false;
        ShareSdkHolder.douyinApi = null;
        ShareSdkHolder.kuaishouApi = null;
        try {
            // These fields and the token are reached through reflection because the tests cannot
            // set them directly.
            for (String name : new String[]{"kuaishouInstalled", "nebulaInstalled"}) {
                java.lang.reflect.Field field = MainActivity.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, false);
            }
            java.lang.reflect.Field token = MainActivity.class.getDeclaredField("token");
            token.setAccessible(true);
            token.set(null, "");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that onCreate and onResume posted to the main looper, so the activity is
        // settled when it is returned.
        idle();
        return activity;
    }

    /** the portal's API, answered by path (api/v1/koc/<path>) from a local server that NetworkRequester reaches */
    static MockWebServer portal(Map<String, String> answers) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths take the form api/v1/koc/<path>, so segment 3 is the name that "answers"
                // is keyed by.
                String path = request.getRequestUrl().pathSegments().get(3);
                // A path with no answer gets an empty 200 response.
                return new MockResponse().setBody(answers.getOrDefault(path, ""));
            }
        });
        server.start();
        // Every request keeps its path and query but is redirected to the mock server over plain
        // HTTP. This must happen before the activity makes its first call.
        NetworkRequester.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme("http").host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
        return server;
    }

    /** the portal's next request to the given path */
    static RecordedRequest takeRequest(MockWebServer server, String path) throws InterruptedException {
        while (true) {
            // Each wait lasts at most 5 seconds; requests to other paths are consumed and skipped.
            RecordedRequest request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue("no request to " + path, request != null);
            // The leading slash makes "ksauth" match only its own segment; without it, "auth"
            // would also match ".../ksifauth".
            if (request.getPath().contains("/" + path)) {
                return request;
            }
        }
    }

    /** grants the storage permission that the share asked for and picks the video in the picker it opened */
    static void pickVideo(MainActivity activity, Uri video) {
        // Request code 100 is the one the share flow uses for its storage permissions.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(100, activity.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        // Delivers the picked URI to the activity's result handler, as the picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(video));
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A package that is installed but has no activities, which is enough to make a
        // package-installed check succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        // Runs only the work already queued on the main looper, without waiting for other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main looper until the condition holds, for work that other threads hand to it */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 polls of 10 milliseconds each, about 5 seconds. Each poll also runs
        // the main looper, so callbacks that other threads posted can take effect.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 500);
            Thread.sleep(10);
            idle();
        }
    }

    /** the next dialog that shows, waiting for it when other threads bring it */
    static Dialog nextDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clears the record of shown dialogs, so the next call waits for a new dialog instead of
        // returning this one again.
        ShadowDialog.reset();
        return dialog;
    }

    static String dialogMessage() throws InterruptedException {
        return ((TextView) nextDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** the next activity that the app starts in the given package, waiting for it when other threads start it */
    static Intent startedIn(Activity activity, String packageName) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Intents started in other packages are consumed while searching and are not seen
            // again.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (packageName.equals(started.getPackage())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** a document URI of the given documents provider, which the package manager now knows */
    static Uri documentUri(String authority, String documentId) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = authority;
        provider.name = authority + ".Provider";
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addOrUpdateProvider(provider);
        // The PROVIDER_INTERFACE filter lets the platform recognise the authority as a documents
        // provider, so URIs built with it count as document URIs.
        packageManager.addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, documentId);
    }

    /** the device's media store: the path of each row is the URI and selection it was asked with */
    static void registerMediaProvider() {
        // The same echoing provider serves both the media store and the "downloads" authority.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(MediaProvider.class, "downloads");
    }

    static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The projection must have exactly one column; MatrixCursor rejects a row whose length
            // differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/storage/" + uri.getAuthority() + uri.getPath() + (selection == null ? "" : "/" + selection)});
            return cursor;
        }

        /**
         * Only query is exercised; the other operations return empty answers.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** a provider with no data column, as most of newer Android's are */
    static class NoDataProvider extends MediaProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[0]);
            cursor.addRow(new Object[0]);
            return cursor;
        }
    }
}
