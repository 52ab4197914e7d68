/*
 * Single no-argument callback, invoked through onClick when clicked.
 */
package com.velnono.yxy.widget.camera.listener;

public interface ClickListener {
    void onClick();
}
