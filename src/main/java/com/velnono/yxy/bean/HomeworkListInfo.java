package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Read-only homework record with its content, creation and finish times, class, picture strings
 * and a nested submission. Both classes implement Serializable, so the record can be passed in an
 * Intent.
 */
public class HomeworkListInfo implements Serializable {

    private int id;
    private String content;
    private String created_at;
    private String finish_time;
    private String school_class;
    private List<String> pictures;
    private SubmitBean submit;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getSchool_class() {
        return school_class;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public SubmitBean getSubmit() {
        return submit;
    }

    /**
     * Also Serializable, because serializing the outer record walks into this field and would
     * otherwise throw NotSerializableException.
     */
    public static class SubmitBean implements Serializable {

        private String content;
        private String created_at;
        private List<String> pictures;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<String> getPictures() {
            return pictures;
        }
    }
}
