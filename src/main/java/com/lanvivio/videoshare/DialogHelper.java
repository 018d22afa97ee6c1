/*
 * Builds and shows two styles of "提示：" alert dialog with the launcher icon. The install prompt's
 * confirm button passes the caller's context and package name to f_2.c, and its cancel button
 * closes the dialog. The message dialog has a single button that only closes it. Both methods are
 * static and keep no state.
 */
package com.lanvivio.videoshare;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.kwai.opensdk.sdk.c.f_2;

public class DialogHelper {
    public static void showInstallDialog(Context context, String title, String packageName) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("提示：");
        dialog.setMessage(title);
        dialog.setPositiveButton("确定", (dialog2, which) -> f_2.c(context, packageName));
        dialog.setNegativeButton("取消", ((dialog1, which) -> dialog1.cancel()));
        dialog.show();
    }

    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("提示：");
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", ((dialog1, which) -> dialog1.cancel()));
        dialog.show();
    }
}
