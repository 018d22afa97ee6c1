// Stand-in for the Douyin share SDK (not served by any registry here): the share API, which hands a share
// request to the Douyin app as an Intent that it starts.
package b.a.a.a.c.e;

import android.app.Activity;
import android.content.Intent;

import b.a.a.a.a.g.b_2;

import com.bytedance.sdk.open.aweme.base.MicroAppInfo;

public class a_2 {
    static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private final Activity activity;
    private final String clientKey;

    public a_2(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /** whether the installed Douyin app has an activity that takes a shared video */
    public boolean isAppSupportShare() {
        return activity.getPackageManager().resolveActivity(shareIntent(), 0) != null;
    }

    public void a(b_2 request) {
        MicroAppInfo appInfo = request.e;
        Intent intent = shareIntent()
                .putExtra("clientKey", clientKey)
                .putStringArrayListExtra("videoPaths", request.d.mMediaObject.mVideoPaths)
                .putExtra("microAppId", appInfo.appId)
                .putExtra("microAppTitle", appInfo.appTitle)
                .putExtra("microAppDescription", appInfo.description)
                .putExtra("microAppUrl", appInfo.appUrl);
        activity.startActivity(intent);
    }

    private Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("video/*").setPackage(DOUYIN_PACKAGE);
    }
}
