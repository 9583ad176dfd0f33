/*
 * Static helpers for the external storage state and root path, for decoding a bitmap by path, and
 * for mapping a URI to a file path.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 外部存储：是否可用、路径，以及图片文件的读取。
 */
public class StorageUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStorageDir() {
        // Same value as getSdcardPath, the external storage root.
        return getSdcardPath();
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** content:// 或 file:// 地址对应的文件路径，查不到时为 null。 */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.MediaColumns.DATA};
        // Other schemes are looked up in the DATA column of the first row; a null cursor is
        // skipped by try-with-resources and falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // 不是媒体库的地址
        }
        return null;
    }
}
