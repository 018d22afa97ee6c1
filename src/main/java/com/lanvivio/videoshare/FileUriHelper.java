/*
 * Builds a content Uri string for a file through FileProvider and grants another package read
 * access to it, so the file can be handed across apps. It only does this on Android 7.0 and later
 * and only when shareApi.a returns true; otherwise, or if any step throws, it returns null.
 */
package com.lanvivio.videoshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.kwai.opensdk.sdk.b.a.a_2;
import com.kwai.opensdk.sdk.c.d_2;
import com.kwai.opensdk.sdk.openapi.c_2;

import java.io.File;

public class FileUriHelper {
    /**
     * 生成一个文件的Uri给快手
     * 用来生成一个第三方应用之间共享数据的通行URI，需要修改清单文件，适配不同版本系统之间文件读取的问题
     */
    public static String createShareUri(Activity activity, File inputFile, a_2 request, c_2 shareApi) {
        String uri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 需要先判断是否安装了快手
                boolean isInstalled = shareApi.a(activity.getApplicationContext(), request);
                if (isInstalled) {
                    // This authority must match a FileProvider declared in the manifest, or
                    // getUriForFile throws and the method returns null.
                    String providerName = activity.getPackageName() + ".fileprovider";
                    // 兼容7.0以上的sdk
                    Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), providerName, inputFile);
                    // 授予目标应用读取该Uri的权限
                    String packageName = d_2.a(activity, request);
                    activity.grantUriPermission(packageName, contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = contentUri.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
}
