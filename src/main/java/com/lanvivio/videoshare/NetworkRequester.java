package com.lanvivio.videoshare;

import e.a0;
import e.x;

import java.io.IOException;

public class NetworkRequester {
    public static x httpClient = new x();

    public static String requestWithToken(String url, String token) {
        String result = "";
        try {
            a0 request = new a0.a_2()
                    .b("token", token)
                    .f(url).a();
            result = httpClient.s(request).w().t().K();
        } catch (IOException e) {
            // 请求失败时返回空字符串
        }

        return result;
    }


}
