/*
 * Resolves a Uri to a file path by reading the MediaStore DATA column, choosing the lookup from
 * the Android version and, on 7.0 and later, from the kind of Uri. Every lookup funnels into
 * queryDataColumn except raw download ids and file Uris, and any unhandled case returns null.
 */
package com.lanvivio.videoshare;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 从URI中得到真实地址
 */
public class UriPathResolver {

    public static String getRealPath(Activity context, Uri contentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 版本7.0以上
            return getPathFromDocument(context, contentUri);
        }
        return getPathBeforeApi24(context, contentUri);
    }

    /**
     * Returns the first row's DATA value, or null when the query gives no cursor, no rows or no
     * DATA column; the cursor is closed after reading.
     */
    private static String queryDataColumn(Activity context, Uri contentUri, String selection) {
        String data = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    data = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return data;
    }

    /**
     * 7.0以下的系统直接从DATA中拿数据
     */
    private static String getPathBeforeApi24(Activity context, Uri contentUri) {
        return queryDataColumn(context, contentUri, null);
    }

    private static String getPathFromDocument(Activity activity, Uri contentUri) {
        String path = null;

        if (DocumentsContract.isDocumentUri(activity, contentUri)) {
            // 如果是document类型的 Uri, 则通过document id来进行处理
            String docId = DocumentsContract.getDocumentId(contentUri);
            if ("com.android.providers.media.documents".equals(contentUri.getAuthority())) {
                // 使用':'分割
                String id = docId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=" + id;

                path = queryDataColumn(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(contentUri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // 新版系统的下载 id 可以是 raw: 加文件路径
                    path = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri downloadsUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));

                    path = queryDataColumn(activity, downloadsUri, null);
                }
            }
        }
        else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            // 如果是 content 类型的 Uri
            path = queryDataColumn(activity, contentUri, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取对应的路径
            path = contentUri.getPath();
        }
        return path;
    }
}
