// Stand-in for the Kuaishou login (a sign-in service, not served by any registry here): the login's listener.
package b.c.a;

public interface a_2 {
    /** the login succeeded */
    void b(b.c.a.c.b_2 result);

    /** the user cancelled the login */
    void a();

    /** the login failed */
    void c(String sdkLogTag, int errorCode, String errorMsg);
}
