/*
 * Robolectric tests for upgrade(), which downloads an APK through ApkDownloader while a
 * ProgressDialog is shown, and then starts the installer. A MockWebServer serves either the APK
 * bytes or an error status. Because the download runs on OkHttp's thread, the tests poll with
 * TestApp.waitFor until the install intent arrives or the dialog closes, and only then check the
 * dialog, the intent and the file on disk.
 */
package com.lanvivio.videoshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void upgradeDownloadsTheApkWithProgressAndOpensTheInstaller() throws Exception {
        // 100,000 bytes are sent with a known length, so progress is reported and reaches exactly
        // 100.
        byte[] apk = new byte[100_000];
        Arrays.fill(apk, (byte) 7);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        MainActivity activity = TestApp.start();
        activity.upgrade(server.url("/app.apk").toString());
        // Runs the posted work that shows the progress dialog before the download's callbacks
        // arrive.
        TestApp.idle();
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Runs any dialog updates still queued after the install intent, so the dialog's final
        // state can be checked.
        TestApp.idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        assertEquals(100, dialog.getProgress());
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through a FileProvider content URI, not a file URI.
        assertEquals("com.lanvivio.videoshare.fileProvider", install.getData().getAuthority());
        File file = new File(activity.getExternalFilesDir(null), "myhouse.apk");
        assertEquals(file, activity.apkFile);
        // The downloaded file must hold exactly the bytes that were served.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadClosesTheDialogAndInstallsNothing() throws Exception {
        // A 404 status makes ApkDownloader report a failure without writing the file.
        server.enqueue(new MockResponse().setResponseCode(404));
        MainActivity activity = TestApp.start();
        activity.upgrade(server.url("/app.apk").toString());
        TestApp.idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !dialog.isShowing());
        // After the failure, no installer is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
