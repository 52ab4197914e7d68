package com.velnono.yxy.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Restarts the app from its launcher screen in a fresh task and closes the open screens.
 */
public class RestartAPPUtil {

    public static void restartAPP(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ActivityManager.getInstance().finishAllActivity();
    }
}
