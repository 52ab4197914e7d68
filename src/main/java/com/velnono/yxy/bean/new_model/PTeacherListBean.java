/*
 * Wraps a list of entries, each with an int id and a supply_teacher string.
 */
package com.velnono.yxy.bean.new_model;

import java.util.List;

public class PTeacherListBean {

    private List<DataBean> data;

    /**
     * Returns the list itself, so a caller's edits change the bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String supply_teacher;

        public int getId() {
            return id;
        }

        public String getSupply_teacher() {
            return supply_teacher;
        }
    }
}
