/*
 * Holds one key string read from a response, returned by getKey.
 */
package com.velnono.yxy.bean.new_model;

public class SendMsgBean {

    private String key;

    public String getKey() {
        return key;
    }
}
