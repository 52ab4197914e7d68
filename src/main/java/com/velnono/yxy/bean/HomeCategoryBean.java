/*
 * Category entry with an id, a name and an icon; only the name can be changed after it is filled.
 */
package com.velnono.yxy.bean;

public class HomeCategoryBean {

    private int id;
    private String name;
    private String icon;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }
}
