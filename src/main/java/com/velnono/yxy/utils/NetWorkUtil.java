package com.velnono.yxy.utils;

import android.content.Context;

/**
 * Network check; FileCacheUtil already does it.
 */
public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return FileCacheUtil.isNetworkAvailable(context);
    }
}
