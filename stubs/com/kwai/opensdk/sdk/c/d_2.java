// Stand-in for the Kuaishou share SDK (not served by any registry here): finds the installed Kuaishou app
// that a request names.
package com.kwai.opensdk.sdk.c;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kwai.opensdk.sdk.b.a.a_2;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    /** each platform name of the requests, with its app's package */
    public static final Map<String, String> PACKAGES = new HashMap<>();

    static {
        PACKAGES.put("kwai_app", "com.smile.gifmaker");
        PACKAGES.put("nebula_app", "com.kuaishou.nebula");
    }

    /** the package of the first installed app that the request names, or null */
    public static String a(Context context, a_2 request) {
        String platform = platform(context, request.platforms);
        return platform == null ? null : PACKAGES.get(platform);
    }

    /** the first of the platforms whose app is installed, or null */
    public static String platform(Context context, String[] platforms) {
        for (String platform : platforms) {
            String packageName = PACKAGES.get(platform);
            if (packageName == null) {
                continue;
            }
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return platform;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: try the next one
            }
        }
        return null;
    }
}
