/*
 * File helpers: a byte count that treats a null or missing file as 0, and a lookup from a Uri to a
 * file path.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件大小与 Uri 路径
 */
public class FileSizeUtils {

    /** 文件字节数, 不存在时为 0 */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /** file:// 取其路径; content:// 查询媒体库的 DATA 列, 查不到返回 null */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file, not only content, goes through the content resolver, asking
        // for the DATA column alone.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and the cursor is closed even if reading throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
