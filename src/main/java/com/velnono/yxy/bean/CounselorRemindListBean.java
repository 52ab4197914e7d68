/*
 * Read-only entry with a title and its start time as text.
 */
package com.velnono.yxy.bean;

public class CounselorRemindListBean {

    private String title;
    private String start_time;

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }
}
