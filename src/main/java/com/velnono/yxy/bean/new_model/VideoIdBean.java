/*
 * Holds one video_id string read from a response, returned by getVideo_id.
 */
package com.velnono.yxy.bean.new_model;

public class VideoIdBean {

    private String video_id;

    public String getVideo_id() {
        return video_id;
    }
}
