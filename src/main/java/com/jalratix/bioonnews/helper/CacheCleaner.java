/*
 * Deletes everything inside the given directories, or inside the app's cache or files directory,
 * while keeping those directories themselves.
 */
package com.jalratix.bioonnews.helper;

import android.content.Context;

import java.io.File;

/**
 * 清理缓存目录。
 */
public class CacheCleaner {

    public static void clean(Context context, String[] dirs) {
        for (String dir : dirs) {
            deleteContents(new File(dir));
        }
    }

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a directory that is not empty;
            // listFiles returns null for a plain file, which ends the recursion there.
            deleteContents(file);
            file.delete();
        }
    }
}
