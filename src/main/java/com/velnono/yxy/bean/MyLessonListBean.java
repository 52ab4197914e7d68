/*
 * Wraps a data list of lessons, each with a name, a class label and an int hours count, and has no
 * setters.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class MyLessonListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String school_class;
        private int hours;

        public String getName() {
            return name;
        }

        public String getSchool_class() {
            return school_class;
        }

        public int getHours() {
            return hours;
        }
    }
}
