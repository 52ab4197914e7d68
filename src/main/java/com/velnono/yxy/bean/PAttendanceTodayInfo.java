/*
 * Wraps a list of attendance entries, each with k_name, a creation time and a status. Status is
 * text here, whereas PAttendanceTodayAllInfo uses an int.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class PAttendanceTodayInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String k_name;
        private String created_at;
        private String status;

        public String getK_name() {
            return k_name;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getStatus() {
            return status;
        }
    }
}
