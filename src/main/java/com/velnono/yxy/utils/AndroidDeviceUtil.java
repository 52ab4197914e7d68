/*
 * Builds a device identifier by appending the build serial to the ANDROID_ID secure setting,
 * returning an empty string when that setting is null.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AndroidDeviceUtil {

    /**
     * 获得机器唯一识码
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        if (id == null) return "";
        id += Build.SERIAL;//使用serial号
        return id == null ? "" : id;
    }
}
