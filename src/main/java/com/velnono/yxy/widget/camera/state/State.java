/*
 * Camera operations a state object must supply: preview start and stop, tap focus, camera switch,
 * restart, capture, recording start and stop, cancel, confirm, zoom and flash mode, so a caller
 * can forward each action to whichever State it currently holds.
 */
package com.velnono.yxy.widget.camera.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.velnono.yxy.widget.camera.CameraInterface;

/**
 * 状态模式
 */
public interface State {
    void start(SurfaceHolder holder, float screenProp);

    void stop();

    void foucs(float x, float y, CameraInterface.FocusCallback callback);

    void swtich(SurfaceHolder holder, float screenProp);

    void restart();

    void capture();

    void record(Surface surface, float screenProp);

    void stopRecord(boolean isShort, long time);

    void cancle(SurfaceHolder holder, float screenProp);

    void confirm();

    void zoom(float zoom, int type);

    void flash(String mode);

}
