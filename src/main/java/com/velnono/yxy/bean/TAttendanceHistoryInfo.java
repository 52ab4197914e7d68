/*
 * Holds one attendance record as three strings (date, time and status), with no parsing or
 * validation done here.
 */
package com.velnono.yxy.bean;

public class TAttendanceHistoryInfo {

    private String date;
    private String time;
    private String status;

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
