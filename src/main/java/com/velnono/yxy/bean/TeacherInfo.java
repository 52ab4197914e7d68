/*
 * Holds one banji string that callers can read but can't set, since the class has no setter.
 */
package com.velnono.yxy.bean;

public class TeacherInfo {

    private String banji;

    public String getBanji() {
        return banji;
    }
}
