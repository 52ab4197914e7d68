/*
 * Entry with a name, a logo and an is_remind flag; only the flag can be set, so it can be toggled
 * in place.
 */
package com.velnono.yxy.bean;

public class RemindListBean {

    private String name;
    private String logo;
    private int is_remind;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public void setIs_remind(int is_remind) {
        this.is_remind = is_remind;
    }
}
