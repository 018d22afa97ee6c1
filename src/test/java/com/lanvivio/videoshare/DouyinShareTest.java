package com.lanvivio.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DouyinShareTest {
    private static final String DOUYIN = "com.ss.android.ugc.aweme";

    /**
     * The shadow of the real application's package manager, so packages added here are seen by the
     * activity under test.
     */
    private static ShadowPackageManager packageManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** installs Douyin, with an activity that takes shared videos when it can share */
    private static void installDouyin(boolean canShare) throws Exception {
        // Installing the package alone, without the share activity, is what triggers the prompt to
        // upgrade.
        TestApp.install(DOUYIN);
        if (canShare) {
            ComponentName share = new ComponentName(DOUYIN, DOUYIN + ".Share");
            // The component must be registered before an intent filter can be attached to it.
            packageManager().addActivityIfNotPresent(share);
            packageManager().addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "video/*"));
        }
    }

    @Test
    public void shareSendsThePickedVideoAndTheMiniAppCardToDouyin() throws Exception {
        installDouyin(true);
        TestApp.registerMediaProvider();
        MainActivity activity = TestApp.start();
        activity.share("tt9", "Title", "pages/x?id=1", "ext");
        // The expected path below is the fake media store's echo of this URI, that is, "/storage/"
        // plus the authority and the path.
        TestApp.pickVideo(activity, Uri.parse("content://media/external/video/media/5"));
        Intent sent = TestApp.startedIn(activity, DOUYIN);
        assertEquals(Collections.singletonList("/storage/media/external/video/media/5"), sent.getStringArrayListExtra("videoPaths"));
        assertEquals("YOUR_DOUYIN_CLIENT_KEY", sent.getStringExtra("clientKey"));
        assertEquals("tt9", sent.getStringExtra("microAppId"));
        assertEquals("Title", sent.getStringExtra("microAppTitle"));
        // The description is expected to repeat the title; the "ext" argument does not appear in
        // any asserted extra.
        assertEquals("Title", sent.getStringExtra("microAppDescription"));
        assertEquals("pages/x?id=1", sent.getStringExtra("microAppUrl"));
    }

    @Test
    public void shareStopsWhenDouyinIsMissingCannotShareOrThePermissionIsRefused() throws Exception {
        // No package is installed yet, so the first share() should show the install prompt.
        MainActivity activity = TestApp.start();
        activity.share("tt9", "Title", "pages/x", "ext");
        assertEquals("未安装抖音，去应用市场安装", TestApp.dialogMessage());
        installDouyin(false);
        activity.share("tt9", "Title", "pages/x", "ext");
        assertEquals("当前抖音版本不支持分享，去升级", TestApp.dialogMessage());
        installDouyin(true);
        activity.share("tt9", "Title", "pages/x", "ext");
        // A single refused permission out of the two is enough to stop the share with a toast.
        activity.onRequestPermissionsResult(100, activity.storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请设置必要权限", ShadowToast.getTextOfLatestToast());
        // Drains every intent the activity started, so that no video picker (ACTION_GET_CONTENT)
        // was opened after the refusal.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        }
    }

    @Test
    public void resolversFindThePathOfEachKindOfUri() {
        TestApp.registerMediaProvider();
        MainActivity activity = TestApp.start();
        // A media document ID such as "video:42" is expected to become a query on the video media
        // table. The fake store appends that query's selection, which here is "_id=42", to the
        // path.
        assertEquals("/storage/media/external/video/media/_id=42", ContentUriResolver.getPathFromUri(activity,
                TestApp.documentUri("com.android.providers.media.documents", "video:42")));
        // A plain downloads document ID leads to a query on the downloads authority's
        // public_downloads path.
        assertEquals("/storage/downloads/public_downloads/7", ContentUriResolver.getPathFromUri(activity,
                TestApp.documentUri("com.android.providers.downloads.documents", "7")));
        assertEquals("/storage/emulated/0/Download/a.mp4", ContentUriResolver.getPathFromUri(activity,
                TestApp.documentUri("com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/a.mp4")));
        Robolectric.setupContentProvider(TestApp.NoDataProvider.class, "com.example.files");
        // A provider whose cursor has no data column yields null from UriPathResolver.
        assertNull(UriPathResolver.getRealPath(activity, Uri.parse("content://com.example.files/clip.mp4")));
        assertEquals("/storage/media/external/video/media/5", ContentUriResolver.getPathFromUri(activity,
                Uri.parse("content://media/external/video/media/5")));
        // A file URI is expected to resolve to its own path.
        assertEquals("/sdcard/a.mp4", ContentUriResolver.getPathFromUri(activity, Uri.fromFile(new File("/sdcard/a.mp4"))));
    }
}
