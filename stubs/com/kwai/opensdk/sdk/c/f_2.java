// Stand-in for the Kuaishou share SDK (not served by any registry here): opens the app market's page of a package.
package com.kwai.opensdk.sdk.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class f_2 {
    public static void c(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
