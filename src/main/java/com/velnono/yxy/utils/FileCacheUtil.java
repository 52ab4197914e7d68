/*
 * Caches Serializable objects in app-private files using Java object serialization. saveObject and
 * readObject address the same file by name inside the app's internal files directory.
 * isCacheDataFailure judges that same file by its modification time. isNetworkAvailable separately
 * reports whether the active network is connected.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileCacheUtil {
    /**
     * 60 * 60 * 60000 ms = 216,000,000 ms, which is 60 hours and fits in an int.
     */
    private static final int     CACHE_TIME      = 60 * 60 * 60000;              // 缓存失效时间

    /**
     * 保存对象
     *
     * @param ser
     * @param file
     * @return
     */
    public static boolean saveObject(Serializable ser, String file,Context context) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE truncates an existing file of that name, so each save replaces the
            // previously stored object.
            fos = context.openFileOutput(file, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Either stream may still be null if opening failed; the exception from closing it is
            // swallowed so cleanup does not change the returned flag.
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    /**
     * 读取对象
     *
     * @param file
     * @return
     */
    public static Serializable readObject(String file,Context context) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(file);
            ois = new ObjectInputStream(fis);
            // A missing file returns null silently and any other failure prints a trace and
            // returns null, so callers see the same null in both cases.
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 判断缓存是否已经失效
     */
    public static boolean isCacheDataFailure(String cachefile,Context context) {
        boolean failure = false;
        File data = context.getFileStreamPath(cachefile);
        // Returns true when the file is missing or its last write is more than CACHE_TIME ago; a
        // file written 61 hours ago gives true, one written 59 hours ago gives false.
        if (data.exists()
                && (System.currentTimeMillis() - data.lastModified()) > CACHE_TIME)
            failure = true;
        else if (!data.exists())
            failure = true;
        return failure;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
        } else {

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getState() == NetworkInfo.State.CONNECTED ) {
                    return true;
                }
            }
        }
        return false;
    }

}
