// Stand-in for the Kuaishou share SDK (not served by any registry here): the share API's interface.
package com.kwai.opensdk.sdk.openapi;

import android.content.Context;

import com.kwai.opensdk.sdk.b.a.a_2;

public interface c_2 {
    /** whether a Kuaishou app that the request names is installed */
    boolean a(Context context, a_2 request);
}
