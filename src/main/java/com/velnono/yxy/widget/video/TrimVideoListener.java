/*
 * Trim callbacks: start, finish with a url string, and cancel.
 */
package com.velnono.yxy.widget.video;

/**
 * 视频裁剪回调
 */

public interface TrimVideoListener {
    void onStartTrim();

    void onFinishTrim(String url);

    void onCancel();
}
