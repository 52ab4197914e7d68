/*
 * Screen-side operations the camera logic drives: state reset and confirm, photo display, video
 * playback, tip text, preview callback and tap focus.
 */
package com.velnono.yxy.widget.camera.view;

import android.graphics.Bitmap;

public interface CameraView {

    void resetState(int state);

    void confirmState(int state);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void playVideo(Bitmap firstFrame, String url);

    void stopVideo();

    void setTip(String tip);

    void startPreviewCallback();

    boolean handlerFoucs(float x, float y);
}
