// Stand-in for the Kuaishou share SDK (not served by any registry here): a request, naming the Kuaishou apps
// ("kwai_app", "nebula_app") that may take it.
package com.kwai.opensdk.sdk.b.a;

public class a_2 {
    public String[] platforms = new String[0];

    public void e(String[] platforms) {
        this.platforms = platforms;
    }
}
