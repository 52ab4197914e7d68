package com.velnono.yxy.utils;

import android.widget.Toast;

import com.velnono.yxy.YxyApp;

/**
 * Toasts on the application context, so adapters and receivers can show them too.
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(YxyApp.getMyApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(YxyApp.getMyApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
