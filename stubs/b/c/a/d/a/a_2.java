// Stand-in for the Kuaishou login (a sign-in service, not served by any registry here): the login request
// and its builder.
package b.c.a.d.a;

public class a_2 {
    public String state;
    public String responseType;
    public int loginType;
    public String[] platforms = new String[0];

    public static class b_2 {
        private final a_2 request = new a_2();

        public b_2 e(String state) {
            request.state = state;
            return this;
        }

        public b_2 b(String responseType) {
            request.responseType = responseType;
            return this;
        }

        public b_2 c(int loginType) {
            request.loginType = loginType;
            return this;
        }

        public b_2 d(String[] platforms) {
            request.platforms = platforms;
            return this;
        }

        public a_2 a() {
            return request;
        }
    }
}
