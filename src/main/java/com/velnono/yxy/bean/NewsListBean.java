/*
 * Wraps a list of items, each a describe text and a created_at time string; no field can be set in
 * code.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class NewsListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String describe;
        private String created_at;

        public String getDescribe() {
            return describe;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
