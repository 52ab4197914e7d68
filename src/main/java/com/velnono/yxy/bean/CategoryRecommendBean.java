/*
 * Holds a string id that can be read and an int status that can be set.
 */
package com.velnono.yxy.bean;

public class CategoryRecommendBean {

    private String id;
    private int status;

    public String getId() {
        return id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
