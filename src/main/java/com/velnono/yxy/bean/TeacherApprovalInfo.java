/*
 * Describes one request: teacher, type, reason, start and end times, days, an approval status and
 * a reply. It implements Serializable, and every field is a primitive or a String, so the whole
 * object can be serialized.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;

public class TeacherApprovalInfo implements Serializable {

    private int id;
    private String teacher;
    /**
     * type and approve_status are ints with no named constants here, so this class does not fix
     * what their values mean.
     */
    private int type;
    private String reason;
    private String start_time;
    private String end_time;
    /**
     * days is a String, so summing durations requires parsing first.
     */
    private String days;
    private int approve_status;
    private String approve_reply;

    public int getId() {
        return id;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDays() {
        return days;
    }

    public int getApprove_status() {
        return approve_status;
    }

    public String getApprove_reply() {
        return approve_reply;
    }
}
