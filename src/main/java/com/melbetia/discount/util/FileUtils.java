package com.melbetia.discount.util;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's cache directory.
 */
public class FileUtils {

    /**
     * A file named fileName in the external cache dir, or the internal one when there is no
     * external storage. Its parent directory is created; the file itself is not.
     */
    public static File getCacheFile(Context ctx, String fileName) {
        File dir = ctx.getExternalCacheDir();
        if (dir == null) dir = ctx.getCacheDir();
        File file = new File(dir, fileName);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Deletes everything under dir, keeping dir itself. A null dir is left alone.
     */
    public static void clear(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            clear(f);
            f.delete();
        }
    }
}
