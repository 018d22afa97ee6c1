// Stand-in for the Kuaishou login (a sign-in service, not served by any registry here): starts the Kuaishou
// app that the request names for the login and, later on the main thread, gives its listener a fresh code,
// or its failure when no such app is installed.
package b.c.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.kwai.opensdk.sdk.c.d_2;

import java.util.UUID;

public class b_2 {
    private static b_2 instance;
    private final Handler mainHandler;

    private b_2(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void h(Context context) {
        instance = new b_2(context.getApplicationContext());
    }

    public static b_2 e() {
        return instance;
    }

    public void k(Activity activity, b.c.a.d.a.a_2 request, a_2 listener) {
        String platform = d_2.platform(activity, request.platforms);
        if (platform == null) {
            mainHandler.post(() -> listener.c("KwaiLogin", -1, "no Kuaishou app installed"));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_MAIN)
                .setPackage(d_2.PACKAGES.get(platform))
                .putExtra("state", request.state)
                .putExtra("responseType", request.responseType)
                .putExtra("loginType", request.loginType));
        // This stub makes up the code and reports success at once; the real login gets its code or
        // outcome back from the Kuaishou app.
        String code = UUID.randomUUID().toString();
        mainHandler.post(() -> listener.b(new b.c.a.c.b_2(code)));
    }
}
