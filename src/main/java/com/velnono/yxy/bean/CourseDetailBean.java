/*
 * Model for a course-detail response: the top-level "list" key holds one ListBean object, not an
 * array, and that object carries course fields plus a tea_ids array of TeaIdsBean entries. Field
 * names serve as the JSON keys as written, with no @SerializedName, so renaming a field leaves it
 * null after Gson parsing.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class CourseDetailBean {

    /**
     * Declared as a single object, so a JSON array under "list" makes Gson fail with a type
     * mismatch instead of reading it.
     */
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * Every scalar here is a String, so a numeric JSON value such as 12 is read as the text "12"
     * and any arithmetic needs explicit parsing by the caller.
     */
    public static class ListBean {
        private String ban_name;
        private String img_url;
        private String class_id;
        private String sid;
        private String open_time;
        private String study;
        private String market;
        private String discount;
        private String consult;
        private String content;
        private String new_study;
        /**
         * Null when the key is absent or null, and an empty list for an empty JSON array, so
         * callers must handle both before iterating.
         */
        private List<TeaIdsBean> tea_ids;

        public String getBan_name() {
            return ban_name;
        }

        public void setBan_name(String ban_name) {
            this.ban_name = ban_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }

        public String getStudy() {
            return study;
        }

        public void setStudy(String study) {
            this.study = study;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getConsult() {
            return consult;
        }

        public void setConsult(String consult) {
            this.consult = consult;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNew_study() {
            return new_study;
        }

        public void setNew_study(String new_study) {
            this.new_study = new_study;
        }

        public List<TeaIdsBean> getTea_ids() {
            return tea_ids;
        }

        public void setTea_ids(List<TeaIdsBean> tea_ids) {
            this.tea_ids = tea_ids;
        }

        /**
         * One element of tea_ids, holding a name and details as raw strings.
         */
        public static class TeaIdsBean {
            private String details;
            private String tea_name;

            public String getTea_name() {
                return tea_name;
            }

            public void setTea_name(String tea_name) {
                this.tea_name = tea_name;
            }

            public String getDetails() {
                return details;
            }

            public void setDetails(String details) {
                this.details = details;
            }
        }
    }
}
