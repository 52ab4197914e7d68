/*
 * Pair of no-argument callbacks, one to cancel and one to confirm.
 */
package com.velnono.yxy.widget.camera.listener;

/**
 * 拍照和录制的两个按钮
 */
public interface TypeListener {
    void cancel();

    void confirm();
}
