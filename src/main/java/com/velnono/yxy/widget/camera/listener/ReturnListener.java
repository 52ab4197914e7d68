/*
 * Single no-argument callback, onReturn, for a return action.
 */
package com.velnono.yxy.widget.camera.listener;

public interface ReturnListener {
    void onReturn();
}
