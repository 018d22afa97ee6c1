/*
 * Downloads an APK into app storage while showing a horizontal progress dialog, then opens it with
 * the system installer. downloadApk picks the directory, deletes any old copy, shows the dialog
 * and starts ApkDownloader; its listener updates or dismisses the dialog and calls installApk on
 * success, which reads the apkFile field set earlier.
 */
package com.lanvivio.videoshare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class UpdateActivity extends AppCompatActivity {
    private final String logTag = "BaseActivity";
    private ProgressDialog progressDialog;
    /**
     * Set by downloadApk before the download starts and read by installApk, so installApk must
     * only run after downloadApk.
     */
    protected File apkFile;

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //兼容android7.0获取内部文件问题
        Uri data;
        // From Android 7.0 file Uris cannot be passed to other apps, so a FileProvider content Uri
        // with a read grant is used; the authority must match the manifest's provider or
        // getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// android7.0以上获取内部文件适配问题
            data = FileProvider.getUriForFile(UpdateActivity.this, "com.lanvivio.videoshare.fileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.d(logTag, "installApk 7.0data:" + data);
        } else {
            data = Uri.fromFile(apkFile);
            Log.d(logTag, "installApk data:" + data);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式
        progressDialog.setTitle("下载中:");//设置标题
        progressDialog.setIndeterminate(false);//是否精确设置
        progressDialog.setCancelable(true);//设置是否可以取消
        progressDialog.setProgress(0);//设置当前进度
        // A max of 100 matches the percent values that onProgress passes to setProgress.
        progressDialog.setMax(100);//最大值
        progressDialog.show();
    }

    public void downloadApk(String apkUrl){
        String parentPath;
        try {
            File externalFilesDir;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // If external storage is unavailable getExternalFilesDir returns null, getPath
                // throws, and the catch below falls back to the internal files directory.
                externalFilesDir = this.getExternalFilesDir(null);
            } else {
                externalFilesDir = this.getFilesDir();
            }
            parentPath = externalFilesDir.getPath();
        } catch (Exception e) {
            Log.d(logTag, "doDownload e:" + e.getMessage());
            parentPath = this.getFilesDir().getPath();
        }

        Log.d(logTag, "doDownload parentPath:" + parentPath);
        apkFile = new File(parentPath, "myhouse.apk");
        String filePath = apkFile.getAbsolutePath();
        // An old copy is deleted first so no file from an earlier run remains at this fixed name
        // before downloading.
        if (apkFile.exists()) {
            Log.d(logTag, "doDownload delete APK");
            apkFile.delete();
        }

        // Dialog work here and in the listener goes through runOnUiThread so view changes happen
        // on the main thread whichever thread calls them.
        runOnUiThread(() -> {
            showProgressDialog();
        });

        try {
            ApkDownloader.getInstance().download(apkUrl, filePath,
                    new ApkDownloader.DownloadListener() {
                        private void dismissDialogOnFail(){
                            progressDialog.dismiss();
                        }

                        private void dismissDialogOnSuccess(){
                            progressDialog.dismiss();
                        }

                        private void updateProgress(int progress){
                            progressDialog.setProgress(progress);
                        }


                        @Override
                        public void onFail() {
                            runOnUiThread(()-> {
                                dismissDialogOnFail();
                            });

                            Log.d(logTag, "doDownload download fail");
                        }

                        @Override
                        public void onSuccess() {
                            runOnUiThread(()-> {
                                dismissDialogOnSuccess();
                            });
                            Log.d(logTag, "doDownload download success");
                            // installApk runs on the thread that calls onSuccess, after the
                            // dismiss has been posted.
                            installApk();
                        }

                        @Override
                        public void onProgress(int percent) {
                            Log.d(logTag, "doDownload download:" + percent + "%");
                            runOnUiThread(()-> {
                                updateProgress(percent);
                            });

                        }
                    });
        } catch (Exception e2) {
            Log.d(logTag, "doDownload e2:" + e2.getMessage());
        }
    }

}
