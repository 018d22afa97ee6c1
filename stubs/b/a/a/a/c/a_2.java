// Stand-in for the Douyin share SDK (not served by any registry here): its config, made with the client key.
package b.a.a.a.c;

public class a_2 {
    final String clientKey;

    public a_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
