/*
 * Turns a Uri into a local file path string, trying UriPathResolver first and then falling back on
 * its own scheme checks and MediaStore queries. Plain and file Uris yield their path part, http
 * and https Uris come back whole, content Uris are looked up through the DATA column, and any
 * other scheme gives null.
 */
package com.lanvivio.videoshare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * 内容解析器
 */
public class ContentUriResolver {

    /**
     * 通过Uri查找文件的本地绝对路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // The cast means context must be an Activity; any non-empty result from UriPathResolver
        // wins over every check below.
        String path = UriPathResolver.getRealPath((Activity) context, uri);
        if (!TextUtils.isEmpty(path)) return path;

        String scheme = uri.getScheme();
        // A Uri parsed from a bare path such as /sdcard/a.mp4 has no scheme, so getPath returns
        // that same string.
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme))
            return uri.getPath();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return uri.toString();
        } else if ("content".equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Starting from an empty string means a content Uri that neither query resolves
            // returns an empty string, not null.
            path = "";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (TextUtils.isEmpty(path)) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    String segment = uri.getLastPathSegment();
                    // On KitKat and later a document-style last segment such as image:123 is cut
                    // to 123, so it can match the _ID column of the external images table.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(segment) && segment.contains(":")) {
                        String[] split = uri.getLastPathSegment().split(":");
                        segment = split[1];
                    }
                    String selection = MediaStore.Images.Media._ID + "= ?";
                    cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, selection, new String[]{segment}, null);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return path;
    }
}
