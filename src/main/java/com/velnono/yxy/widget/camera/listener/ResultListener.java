/*
 * Single no-argument callback that passes no result value back.
 */
package com.velnono.yxy.widget.camera.listener;

/**
 * 结果监听
 */
public interface ResultListener {
    void callback();
}
