/*
 * Holds only an int id, which reads as 0 until assigned.
 */
package com.velnono.yxy.bean.new_model;

public class SchoolDetailBean {

    private int id;

    public int getId() {
        return id;
    }
}
