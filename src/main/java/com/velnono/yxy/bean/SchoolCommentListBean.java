/*
 * Wraps a list of per-school entries, each with an id, a school name, a logo and a review count.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class SchoolCommentListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String school;
        private String school_logo;
        /**
         * A primitive int, so a missing count reads as 0 and can't be told apart from a real zero.
         */
        private int review_count;

        public int getId() {
            return id;
        }

        public String getSchool() {
            return school;
        }

        public String getSchool_logo() {
            return school_logo;
        }

        public int getReview_count() {
            return review_count;
        }
    }
}
