/*
 * Holds one record: an id, a week value and eleven name strings, eight numbered one_name through
 * eight_name and three wan_name variants, all kept as raw strings behind plain accessors.
 */
package com.velnono.yxy.bean;

public class ScheduleInfo {
    private String id;
    /**
     * A String here, unlike the int week of TScheduleInfo, so a numeric JSON value arrives as its
     * text, e.g. 3 as "3".
     */
    private String week;
    private String one_name;
    private String two_name;
    private String three_name;
    private String four_name;
    private String five_name;
    private String six_name;
    private String seven_name;
    private String eight_name;
    /**
     * The wan_name fields are split across the class, with wan_name3 declared further down, but
     * field position matters neither to Java nor to Gson.
     */
    private String wan_name;
    private String wan_name2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getOne_name() {
        return one_name;
    }

    public void setOne_name(String one_name) {
        this.one_name = one_name;
    }

    public String getTwo_name() {
        return two_name;
    }

    public void setTwo_name(String two_name) {
        this.two_name = two_name;
    }

    public String getThree_name() {
        return three_name;
    }

    public void setThree_name(String three_name) {
        this.three_name = three_name;
    }

    public String getFour_name() {
        return four_name;
    }

    public void setFour_name(String four_name) {
        this.four_name = four_name;
    }

    public String getFive_name() {
        return five_name;
    }

    public void setFive_name(String five_name) {
        this.five_name = five_name;
    }

    public String getSix_name() {
        return six_name;
    }

    public void setSix_name(String six_name) {
        this.six_name = six_name;
    }

    public String getSeven_name() {
        return seven_name;
    }

    public void setSeven_name(String seven_name) {
        this.seven_name = seven_name;
    }

    public String getEight_name() {
        return eight_name;
    }

    public void setEight_name(String eight_name) {
        this.eight_name = eight_name;
    }

    public void setWan_name(String wan_name) {
        this.wan_name = wan_name;
    }

    public String getWan_name2() {
        return wan_name2;
    }

    public void setWan_name2(String wan_name2) {
        this.wan_name2 = wan_name2;
    }


    /**
     * Declared after the methods, it is still an ordinary instance field, null until set or
     * parsed.
     */
    private String wan_name3;

    public String getWan_name3() {
        return wan_name3;
    }

    public void setWan_name3(String wan_name3) {
        this.wan_name3 = wan_name3;
    }

    /**
     * Getter for wan_name, placed last; it pairs with setWan_name above.
     */
    public String getWan_name() {
        return wan_name;
    }
}
