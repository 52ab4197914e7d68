package com.velnono.yxy.bean;

public class TAttendanceHistoryInfo {

    private String time;
    private String status;

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
