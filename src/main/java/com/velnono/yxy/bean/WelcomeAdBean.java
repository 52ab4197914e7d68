/*
 * Pairs a path string with a url string, both readable only through getters.
 */
package com.velnono.yxy.bean;

public class WelcomeAdBean {

    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
