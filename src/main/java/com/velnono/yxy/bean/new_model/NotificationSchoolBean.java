/*
 * Models one notification: a string id, creation and read_at times, and a DataBean with a school
 * name, logo, subject and content. Both classes implement Serializable, so a notification can be
 * serialized together with its data.
 */
package com.velnono.yxy.bean.new_model;

import java.io.Serializable;

public class NotificationSchoolBean implements Serializable {

    private String id;
    private String created_at;
    /**
     * A plain String with no setter, so this class cannot change it and only reports whatever
     * value was stored.
     */
    private String read_at;
    private DataBean data;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getRead_at() {
        return read_at;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Must stay Serializable because the outer notification holds it as a field.
     */
    public static class DataBean implements Serializable {

        private String school_name;
        private String school_logo;
        private String subject;
        private String content;

        public String getSchool_name() {
            return school_name;
        }

        public String getSchool_logo() {
            return school_logo;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }
    }
}
