/*
 * Wraps the info list of attendance entries, each with a student name, an int status code and its
 * last update time.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class PAttendanceTodayAllInfo {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String student;
        private int status;
        private String updated_at;

        public String getStudent() {
            return student;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
