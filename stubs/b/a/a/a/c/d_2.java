// Stand-in for the Douyin share SDK (not served by any registry here): keeps the config and gives the share API.
package b.a.a.a.c;

import android.app.Activity;

public class d_2 {
    private static a_2 config;

    public static void b(a_2 sdkConfig) {
        config = sdkConfig;
    }

    public static b.a.a.a.c.e.a_2 a(Activity activity) {
        return new b.a.a.a.c.e.a_2(activity, config.clientKey);
    }
}
