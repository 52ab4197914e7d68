/*
 * Holds a list of titled groups, each holding a list of schedule entries whose start time, end
 * time, class and teacher are all kept as strings. None of the classes has a setter or
 * constructor, so every field keeps its default (null) unless it is written from outside the
 * class.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class ScheduleInfo3 {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One titled group. getSchedules returns the stored list itself, not a copy, so changes a
     * caller makes to it show up in this object.
     */
    public static class DataBean {

        private String title;
        private List<SchedulesBean> schedules;

        public String getTitle() {
            return title;
        }

        public List<SchedulesBean> getSchedules() {
            return schedules;
        }

        public static class SchedulesBean {

            private String start_time;
            private String end_time;
            private String school_class;
            private String supply_teacher;

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getSchool_class() {
                return school_class;
            }

            public String getSupply_teacher() {
                return supply_teacher;
            }
        }
    }
}
