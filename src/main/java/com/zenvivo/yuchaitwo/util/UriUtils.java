package com.zenvivo.yuchaitwo.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvivo.yuchaitwo.application.YCApplication;

public class UriUtils {

    /**
     * The file path behind a Uri: the DATA column of a content Uri, or the path of a file Uri or
     * of a plain path without a scheme. Null when a content Uri has no such column or row.
     */
    public static String getFilePathFromContentUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = YCApplication.getInstance().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
