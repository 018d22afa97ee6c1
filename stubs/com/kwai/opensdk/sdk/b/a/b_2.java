// Stand-in for the Kuaishou share SDK (not served by any registry here): the answer to a request.
package com.kwai.opensdk.sdk.b.a;

public class b_2 {
    /** error code, 0 when the request was taken */
    public final int a;
    /** message */
    public final String b;
    /** transaction */
    public final String c;
    /** platform of the app that took the request */
    public final String e;
    private final String command;

    public b_2(int errorCode, String message, String command, String transaction, String platform) {
        a = errorCode;
        b = message;
        this.command = command;
        c = transaction;
        e = platform;
    }

    public String c() {
        return command;
    }
}
