// Stand-in for the Kuaishou share SDK (not served by any registry here): the videos of a publish request.
package com.kwai.opensdk.sdk.b.b;

import java.util.ArrayList;

public class e_2 {
    /** the video paths or content URIs */
    public ArrayList<String> a;
}
