/*
 * Measures and clears the internal cache dir and, when external storage is mounted, the external
 * one, walking each tree recursively. Clearing also drops Glide's in-memory images.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Size and clearing of the app's caches (Glide keeps its disk cache inside the cache dir).
 */
public class CacheUtil {
    private static final CacheUtil INSTANCE = new CacheUtil();

    public static CacheUtil getInstance() {
        return INSTANCE;
    }

    private File externalCache(Context context) {
        // When external storage is not mounted this returns null, which sizeOf counts as 0 and
        // deleteContents skips.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
    }

    public String getTotalCacheSize(Context context) {
        return FileUtil.formatSize(sizeOf(context.getCacheDir()) + sizeOf(externalCache(context)));
    }

    /** Empties Glide's memory cache and the cache dirs, Glide's disk cache included. */
    public void clearImageAllCache(Context context) {
        // Glide requires clearMemory on the main thread, so this method must be called there, and
        // the file deletion then also runs on it.
        Glide.get(context).clearMemory();
        deleteContents(context.getCacheDir());
        deleteContents(externalCache(context));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Deletion goes depth first: each child's contents go before the child itself, because
        // File.delete fails on a non-empty directory. The root dir itself is kept.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
