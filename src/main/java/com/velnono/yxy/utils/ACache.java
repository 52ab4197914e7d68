/*
 * Stores each string in its own file under one cache subdirectory, named from the key's hash, and
 * reads it back whole. get makes a fresh instance on each call, and all instances share that
 * directory.
 */
package com.velnono.yxy.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * String cache: one file per key in the app's cache dir ("ACache").
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File fileOf(String key) {
        // Keys with equal hashCode share a file, e.g. "Aa" and "BB" both give "2112", so a put to
        // one replaces the other's value.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // The dir may have been emptied by CacheUtil.clearImageAllCache since get().
        dir.mkdirs();
        // FileOutputStream truncates an existing file, so a put replaces the old value; a failed
        // write is only logged.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The stored text, or null when nothing is stored under key. */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the file ends, and only the bytes read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, UTF8);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return fileOf(key).delete();
    }

    public void clear() {
        // listFiles gives null when the directory was never created, so clear does nothing then.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
