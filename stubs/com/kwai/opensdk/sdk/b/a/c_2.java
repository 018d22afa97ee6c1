// Stand-in for the Kuaishou share SDK (not served by any registry here): the share API's config and its
// builder. The callers give its switches no meaning, so the stand-in only keeps them.
package com.kwai.opensdk.sdk.b.a;

public class c_2 {
    public boolean g;
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean k;

    public static class b_2 {
        private final c_2 config = new c_2();

        public b_2 g(boolean value) {
            config.g = value;
            return this;
        }

        public b_2 h(boolean value) {
            config.h = value;
            return this;
        }

        public b_2 j(boolean value) {
            config.j = value;
            return this;
        }

        public b_2 i(boolean value) {
            config.i = value;
            return this;
        }

        public b_2 k(boolean value) {
            config.k = value;
            return this;
        }

        public c_2 f() {
            return config;
        }
    }
}
