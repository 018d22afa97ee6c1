/*
 * Lazily creates two SDK objects on first request and caches them in static fields, so every later
 * call returns the same instance and ignores the Activity passed in. The kuaishouApi object is
 * configured and given its result callback only once, at creation.
 */
package com.lanvivio.videoshare;

import android.annotation.SuppressLint;
import android.app.Activity;

import b.a.a.a.c.e.a_2;

import com.kwai.opensdk.sdk.b.a.c_2;
import com.kwai.opensdk.sdk.openapi.d_2;

import java.util.Objects;

public class ShareSdkHolder {

    @SuppressLint("StaticFieldLeak")
    static d_2 kuaishouApi;

    static a_2 douyinApi;

    static public a_2 getDouyinApi(Activity activity) {
        if(Objects.isNull(douyinApi)) {
            douyinApi = b.a.a.a.c.d_2.a(activity);
        }

        return douyinApi;
    }

    static public d_2 getKuaishouApi(Activity activity) {
        if(Objects.isNull(kuaishouApi)) {
            kuaishouApi = new d_2(activity);
            c_2 shareApiConfig = new c_2.b_2()
                    .g(true)
                    .h(true)
                    .j(true)
                    .i(true)
                    .k(false)
                    .f();// 创建分享配置对象

            // 设置分享配置
            kuaishouApi.l(shareApiConfig);

            // 注册分享结果回调
            kuaishouApi.b(MainActivity::reportShareSuccess);
        }

        return kuaishouApi;
    }


}
