// Stand-in for the Kuaishou login (a sign-in service, not served by any registry here): a login's result.
package b.c.a.c;

public class b_2 {
    private final String code;

    public b_2(String code) {
        this.code = code;
    }

    public String b() {
        return code;
    }
}
