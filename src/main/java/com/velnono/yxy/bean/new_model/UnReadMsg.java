/*
 * Holds the unread_issues count, an int that reads 0 when never set.
 */
package com.velnono.yxy.bean.new_model;

public class UnReadMsg {

    private int unread_issues;

    public int getUnread_issues() {
        return unread_issues;
    }
}
