// Stand-in for the Kuaishou share SDK (not served by any registry here): the request to publish a video.
package com.kwai.opensdk.sdk.b.b;

import com.kwai.opensdk.sdk.b.a.a_2;

public class j extends a_2 {
    /** command */
    public String a;
    /** the app's id */
    public String b;
    /** the videos */
    public e_2 e;
}
