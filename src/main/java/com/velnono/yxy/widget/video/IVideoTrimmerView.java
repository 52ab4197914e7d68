package com.velnono.yxy.widget.video;

/**
 * <p>
 *     视频裁剪控件
 * </p>
 */

public interface IVideoTrimmerView {
    /**
     * Lets the owner tell the trimmer view to tear itself down.
     */
    void onDestroy();
}
