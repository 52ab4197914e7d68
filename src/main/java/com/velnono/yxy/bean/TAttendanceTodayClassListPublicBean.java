/*
 * Wraps a field named list whose entries keep class_id and ban_name as strings, unlike the int id
 * in TAttendanceTodayClassListBean.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class TAttendanceTodayClassListPublicBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String class_id;
        private String ban_name;

        public String getClass_id() {
            return class_id;
        }

        public String getBan_name() {
            return ban_name;
        }
    }
}
