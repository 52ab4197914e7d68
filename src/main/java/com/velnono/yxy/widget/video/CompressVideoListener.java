/*
 * FFmpeg execute response handler that overrides the success and failure callbacks, each receiving
 * a message string.
 */
package com.velnono.yxy.widget.video;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * 视频压缩监听
 */

public class CompressVideoListener extends ExecuteBinaryResponseHandler {



    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onFailure(String message) {

    }
}
