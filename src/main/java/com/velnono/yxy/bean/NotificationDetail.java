/*
 * Full notification with title, url_name, content and send_time as a long, read-only once filled.
 */
package com.velnono.yxy.bean;

public class NotificationDetail {

    private String title;
    private String url_name;
    private long send_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getUrl_name() {
        return url_name;
    }

    public long getSend_time() {
        return send_time;
    }

    public String getContent() {
        return content;
    }
}
