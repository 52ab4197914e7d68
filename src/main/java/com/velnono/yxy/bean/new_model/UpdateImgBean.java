/*
 * Holds the path string that UserRepertory.uploadImage and upHeadImage emit after an upload.
 */
package com.velnono.yxy.bean.new_model;

public class UpdateImgBean {

    private String path;

    public String getPath() {
        return path;
    }
}
