/*
 * Holds a time span as two long values, together with a reply string and a content string.
 */
package com.velnono.yxy.bean;

public class TDetailInfo {

    /**
     * Stored as long, unlike the string times in most neighbouring types, so the values can be
     * compared without parsing.
     */
    private long start_time;
    private long end_time;
    private String reply;
    private String content;

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }
}
