/*
 * Carries a single msg string that callers can read but not set, since there is no setter or
 * constructor.
 */
package com.velnono.yxy.bean.new_model;

public class EventBusMsg {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
