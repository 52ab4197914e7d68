/*
 * Notification entry, read-only after parsing; send_time is text here, while ListNotification
 * keeps a long.
 */
package com.velnono.yxy.bean;

public class MyNotification {

    private String id;
    private String title;
    private String content;
    private String send_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSend_time() {
        return send_time;
    }
}
