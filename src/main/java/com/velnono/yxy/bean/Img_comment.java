/*
 * Holds three lists from a response: image ids and sources as strings, and an error list typed
 * List<?> so its elements may be any JSON value.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class Img_comment {
    private List<String> img_id;
    private List<?> error;
    private List<String> img_src;

    public List<String> getImg_id() {
        return img_id;
    }

    public void setImg_id(List<String> img_id) {
        this.img_id = img_id;
    }

    public List<?> getError() {
        return error;
    }

    public void setError(List<?> error) {
        this.error = error;
    }

    public List<String> getImg_src() {
        return img_src;
    }

    public void setImg_src(List<String> img_src) {
        this.img_src = img_src;
    }
}
