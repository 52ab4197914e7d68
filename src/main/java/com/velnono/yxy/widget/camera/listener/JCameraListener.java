package com.velnono.yxy.widget.camera.listener;

import android.graphics.Bitmap;

/**
 * JCamera回调
 */

public interface JCameraListener {
    //捕获Bitmap
    void captureSuccess(Bitmap bitmap);

    //捕获视频
    void recordSuccess(String url, Bitmap firstFrame);
}
