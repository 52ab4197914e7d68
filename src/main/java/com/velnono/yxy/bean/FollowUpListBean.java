/*
 * Read-only follow-up record with contact details, a status code, a creation time and a nested
 * history of remarks. Every class in it implements Serializable, so the whole record can be passed
 * in an Intent.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

public class FollowUpListBean implements Serializable {

    private int id;
    private String patriarch_name;
    private String phone;
    private String student_name;
    private String school_class;
    private String consult_type;
    private int follow_up_status;
    private String created_at;
    /**
     * follows wraps its rows one level deeper, so history entries are reached as
     * getFollows().getData(), and either step may be null.
     */
    private FollowsBean follows;

    public int getId() {
        return id;
    }

    public String getPatriarch_name() {
        return patriarch_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getSchool_class() {
        return school_class;
    }

    public String getConsult_type() {
        return consult_type;
    }

    public int getFollow_up_status() {
        return follow_up_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public FollowsBean getFollows() {
        return follows;
    }

    // row type of the follow-up history list (JSON: follows.data[])
    public static class FollowsBean implements Serializable {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * Nested types must also implement Serializable; otherwise serializing the outer record
         * throws NotSerializableException when it reaches these fields.
         */
        public static class DataBean implements Serializable {

            private String remark;
            private String created_at;

            public String getRemark() {
                return remark;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
