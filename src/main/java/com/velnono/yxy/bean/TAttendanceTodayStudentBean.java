/*
 * Wraps a list of students, each with a numeric id, a name, hours and is_leave.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class TAttendanceTodayStudentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private int hours;
        /**
         * An int, not a boolean. This class gives its values no meaning, and a missing value reads
         * as 0.
         */
        private int is_leave;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getHours() {
            return hours;
        }

        public int getIs_leave() {
            return is_leave;
        }
    }
}
