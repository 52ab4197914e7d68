/*
 * Holds uid, sid and school_type, all as strings, with getters only and no validation.
 */
package com.velnono.yxy.bean;

public class TeacherInfoBean {

    private String uid;
    private String sid;
    private String school_type;

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getSchool_type() {
        return school_type;
    }
}
