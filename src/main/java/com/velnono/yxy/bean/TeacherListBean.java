/*
 * Wraps a list of teachers, each with a numeric id and a name.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class TeacherListBean {

    private List<DataBean> data;

    /**
     * Hands out the stored list itself, not a copy, so caller edits change the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
