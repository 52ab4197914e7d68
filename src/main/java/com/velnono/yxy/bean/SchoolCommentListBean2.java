/*
 * Wraps a list of entries that combine school fields (id, name, logo, review count) with one
 * review's author, time, text, pictures and follow-up. DataBean and its nested ReviewAddBean
 * implement Serializable, so a single entry can be serialized on its own, while the outer wrapper
 * cannot.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolCommentListBean2 {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field makes previously serialized entries fail to deserialize with
     * InvalidClassException.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String school;
        private String school_logo;
        private int review_count;
        private String avatar;
        private String nickname;
        private String created_at;
        private String review;
        /**
         * Serializing the entry succeeds only if the list instance stored here is itself
         * serializable, as ArrayList is.
         */
        private List<String> pictures;
        private ReviewAddBean review_add;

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

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getReview() {
            return review;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public ReviewAddBean getReview_add() {
            return review_add;
        }

        /**
         * Must stay Serializable because DataBean holds it as a field. A non-serializable value
         * there would make serializing the entry throw NotSerializableException.
         */
        public static class ReviewAddBean implements Serializable {

            private String review;
            private String created_at;
            private List<String> pictures;

            public String getReview() {
                return review;
            }

            public String getCreated_at() {
                return created_at;
            }

            public List<String> getPictures() {
                return pictures;
            }
        }
    }
}
