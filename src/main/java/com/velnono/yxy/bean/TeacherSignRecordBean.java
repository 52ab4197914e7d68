/*
 * Groups sign records under one created_at string. Each InfoBean inside carries an addr, a
 * detail_addr and its own created_at.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class TeacherSignRecordBean {

    private String created_at;
    private List<InfoBean> info;

    public String getCreated_at() {
        return created_at;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {

        private String addr;
        private String detail_addr;
        /**
         * Independent of the outer created_at, and the two may hold different values, so read the
         * one that matches the level being shown.
         */
        private String created_at;

        public String getAddr() {
            return addr;
        }

        public String getDetail_addr() {
            return detail_addr;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
