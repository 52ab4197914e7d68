/*
 * Notification list entry; here send_time is a long, unlike the string that MyNotification keeps.
 */
package com.velnono.yxy.bean;

public class ListNotification {

    private String id;
    private String title;
    private String content;
    private long send_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSend_time() {
        return send_time;
    }
}
