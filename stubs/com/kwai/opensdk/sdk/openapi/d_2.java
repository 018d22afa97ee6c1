// Stand-in for the Kuaishou share SDK (not served by any registry here): the share API, which publishes a
// video by starting the chosen Kuaishou app with an Intent and tells its listeners the outcome.
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.kwai.opensdk.sdk.b.a.a_2;
import com.kwai.opensdk.sdk.b.a.b_2;
import com.kwai.opensdk.sdk.b.b.j;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class d_2 implements c_2 {
    private final Activity activity;
    private final List<Consumer<b_2>> listeners = new ArrayList<>();
    private com.kwai.opensdk.sdk.b.a.c_2 config;

    public d_2(Activity activity) {
        this.activity = activity;
    }

    public void l(com.kwai.opensdk.sdk.b.a.c_2 config) {
        this.config = config;
    }

    public void b(Consumer<b_2> listener) {
        listeners.add(listener);
    }

    /** the app id that the app declares in its manifest (meta-data KWAI_APP_ID) */
    public String f() {
        try {
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("KWAI_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean a(Context context, a_2 request) {
        return com.kwai.opensdk.sdk.c.d_2.a(context, request) != null;
    }

    public void k(j request, Activity activity) {
        String platform = com.kwai.opensdk.sdk.c.d_2.platform(activity, request.platforms);
        String transaction = UUID.randomUUID().toString();
        b_2 response;
        if (platform == null) {
            response = new b_2(-1, "no Kuaishou app installed", request.a, transaction, null);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_SEND)
                    .setType("video/*")
                    .setPackage(com.kwai.opensdk.sdk.c.d_2.PACKAGES.get(platform))
                    .putExtra("appId", request.b)
                    .putExtra("command", request.a)
                    .putExtra("transaction", transaction)
                    .putStringArrayListExtra("videoPaths", request.e.a));
            // This stub reports success, code 0, as soon as the Kuaishou app is started, with no
            // later answer; the real API tells its listeners the result the app sends back
            // afterwards.
            response = new b_2(0, "ok", request.a, transaction, platform);
        }
        for (Consumer<b_2> listener : listeners) {
            listener.accept(response);
        }
    }
}
