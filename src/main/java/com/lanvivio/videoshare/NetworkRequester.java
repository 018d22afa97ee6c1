/*
 * Sends a synchronous GET with a token header through one shared OkHttpClient and returns the
 * response body as text.
 */
package com.lanvivio.videoshare;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetworkRequester {
    public static OkHttpClient httpClient = new OkHttpClient();

    public static String requestWithToken(String url, String token) {
        String result = "";
        try {
            Request request = new Request.Builder()
                    .addHeader("token", token)
                    .url(url).build();
            // execute blocks the calling thread until the body is read.
            result = httpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            // 请求失败时返回空字符串
        }

        return result;
    }


}
