/*
 * At process start, hands a client-key string to one SDK initialiser and the application context
 * to another.
 */
package com.lanvivio.videoshare;

import android.app.Application;

import b.a.a.a.c.a_2;
import b.a.a.a.c.d_2;
import b.c.a.b_2;

public class CustomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        d_2.b(new a_2("YOUR_DOUYIN_CLIENT_KEY"));
        b_2.h(this);
    }
}
