/*
 * Empties the app's cache directory depth first: each subfolder is emptied before it is deleted,
 * since File.delete removes only empty directories.
 */
package com.selvibex.communityexpress.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * Deletes everything under the app's internal cache folder; the folder itself stays.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory, and then nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
