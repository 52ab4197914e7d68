/*
 * Broadcast receiver that, for any broadcast delivered to it, shows a short "onReceive" toast and
 * writes the same text to the info log.
 */
package com.velnono.yxy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velnono.yxy.utils.ToastUtils;

/**
 * Function: 收到广播后弹出一个吐司
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showShortToast("onReceive");
        Log.i("====","onReceive");
    }
}
