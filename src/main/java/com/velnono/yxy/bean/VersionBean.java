/*
 * Pairs a version string with a down string. No comparison or parsing of versions happens here.
 */
package com.velnono.yxy.bean;

public class VersionBean {

    private String version;
    private String down;

    public String getVersion() {
        return version;
    }

    public String getDown() {
        return down;
    }
}
