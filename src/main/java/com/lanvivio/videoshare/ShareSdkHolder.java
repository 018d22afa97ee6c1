package com.lanvivio.videoshare;

import android.annotation.SuppressLint;
import android.app.Activity;

import b.a.a.a.c.e.a_2;

import com.kwai.opensdk.sdk.b.a.c_2;
import com.kwai.opensdk.sdk.openapi.d_2;

import java.util.Objects;

public class ShareSdkHolder {

    @SuppressLint("StaticFieldLeak")
    static d_2 shareApi;

    static a_2 sdkApi;

    static public a_2 getSdkApi(Activity activity) {
        if(Objects.isNull(sdkApi)) {
            sdkApi = b.a.a.a.c.d_2.a(activity);
        }

        return sdkApi;
    }

    static public d_2 getShareApi(Activity activity) {
        if(Objects.isNull(shareApi)) {
            shareApi = new d_2(activity);
            c_2 shareApiConfig = new c_2.b_2()
                    .g(true)
                    .h(true)
                    .j(true)
                    .i(true)
                    .k(false)
                    .f();// 创建分享配置对象

            // 设置分享配置
            shareApi.l(shareApiConfig);

            // 注册分享结果回调
            shareApi.b(MainActivity::reportShareSuccess);
        }

        return shareApi;
    }


}
