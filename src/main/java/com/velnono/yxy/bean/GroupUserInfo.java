/*
 * Read-only group entry holding the member, username, headeimg and owner strings. It is
 * Serializable, so lists of these entries can be put in extras.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;

public class GroupUserInfo implements Serializable {

    private String member;
    private String username;
    private String headeimg;
    private String owner;

    public String getMember() {
        return member;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadeimg() {
        return headeimg;
    }

    public String getOwner() {
        return owner;
    }
}
