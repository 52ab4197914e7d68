package com.velnono.yxy.widget.camera.listener;

/**
 * 错误监听
 */

public interface ErrorListener {
    //出错回调
    void onError();

    //没有录音权限
    void AudioPermissionError();
}
