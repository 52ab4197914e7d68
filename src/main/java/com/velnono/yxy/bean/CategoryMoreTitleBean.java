/*
 * Read-only pair of a numeric id and a display name.
 */
package com.velnono.yxy.bean;

public class CategoryMoreTitleBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
