/*
 * Wraps a data list of entries, each holding a path string and a link string, read-only after
 * parsing.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class AdBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String path;
        private String link;

        public String getPath() {
            return path;
        }

        public String getLink() {
            return link;
        }
    }
}
