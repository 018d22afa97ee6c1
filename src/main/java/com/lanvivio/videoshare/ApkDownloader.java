/*
 * Downloads a URL to a file on OkHttp's own worker thread and reports the outcome through a
 * DownloadListener. download() only enqueues the call and returns at once. onFail, onProgress and
 * onSuccess all run later on that worker thread, not the caller's, so a listener that touches
 * views must hand the work to the main thread itself. One shared instance, and so one
 * OkHttpClient, serves every download.
 */
package com.lanvivio.videoshare;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装包
 */
public class ApkDownloader {
    /**
     * Created lazily on the first getInstance() call and kept for the life of the process.
     */
    private static ApkDownloader instance;
    /**
     * Every download goes through this one client, so all downloads share its connection pool and
     * dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * 在后台线程下载 url 到 filePath，按百分比回调进度
     */
    public void download(String url, String filePath, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network error or a cancelled call ends here, before any file is opened.
                listener.onFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // An HTTP error status such as 404 is reported as a failure, and nothing is
                    // written to filePath.
                    if (!response.isSuccessful()) {
                        listener.onFail();
                        return;
                    }
                    // This is -1 when the server sends no length; downloading still goes on, but
                    // no progress is reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // FileOutputStream truncates any existing file at filePath rather than
                    // appending to it.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(filePath)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // The multiplication is done in long, so large files do not
                                // overflow. For example, a 100,000-byte body gives 8 after the
                                // first 8,192-byte chunk and exactly 100 after the last one.
                                // Successive calls may repeat the same percent.
                                listener.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                    // Runs only after both streams have closed, so the file is flushed and
                    // complete when the listener acts on it.
                    listener.onSuccess();
                } catch (IOException e) {
                    // A read or write error partway through can leave a partial file at filePath.
                    listener.onFail();
                }
            }
        });
    }

    public interface DownloadListener {
        void onFail();

        void onSuccess();

        void onProgress(int percent);
    }
}
