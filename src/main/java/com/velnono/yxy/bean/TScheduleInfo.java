/*
 * Holds one entry as plain fields: names and ids kept as strings, with week, ke_num and type as
 * ints that default to 0 when not set.
 */
package com.velnono.yxy.bean;

public class TScheduleInfo {
    private String ke_name;
    /**
     * A JSON string such as "3" still parses into this int, but non-numeric text fails the parse.
     */
    private int week;
    private int ke_num;
    private String xuej_id;
    private String ke_id;
    /**
     * The spelling bannunber fixes the accessor names and, for Gson, the JSON key; changing it
     * drops the value on parse.
     */
    private String bannunber;
    private String xuej_name;
    private String class_name;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKe_id() {
        return ke_id;
    }

    public void setKe_id(String ke_id) {
        this.ke_id = ke_id;
    }

    public String getXuej_id() {
        return xuej_id;
    }

    public void setXuej_id(String xuej_id) {
        this.xuej_id = xuej_id;
    }

    public String getBannunber() {
        return bannunber;
    }

    public void setBannunber(String bannunber) {
        this.bannunber = bannunber;
    }

    public String getXuej_name() {
        return xuej_name;
    }

    public void setXuej_name(String xuej_name) {
        this.xuej_name = xuej_name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getKe_name() {
        return ke_name;
    }

    public void setKe_name(String ke_name) {
        this.ke_name = ke_name;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getKe_num() {
        return ke_num;
    }

    public void setKe_num(int ke_num) {
        this.ke_num = ke_num;
    }
}
