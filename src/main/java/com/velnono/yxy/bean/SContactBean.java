/*
 * Contact with a name and a phone, Serializable, where only sortLetters can be set after the
 * object is made.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;

public class SContactBean implements Serializable {

    private String name;
    private String phone;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
