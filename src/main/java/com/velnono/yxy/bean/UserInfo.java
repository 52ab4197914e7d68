/*
 * Holds an id and a class name along with a chose flag. Only chose has a setter, so it is the one
 * field callers can change; the class is Serializable.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String id;
    private String class_name;
    private boolean chose;

    public String getId() {
        return id;
    }

    public String getClass_name() {
        return class_name;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }
}
