/*
 * Carries one review: the author's avatar and nickname, the text, the creation time, a picture
 * list and a ReviewAddBean follow-up with its own text and pictures. Nothing in the class assigns
 * these fields, so unset values read as null, or 0 for id.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class SchoolCommentAllBean {

    private int id;
    private String avatar;
    private String nickname;
    private String review;
    private String created_at;
    private List<String> pictures;
    /**
     * Stays null unless assigned, so check the result of getReview_add() before reading from it.
     */
    private ReviewAddBean review_add;
    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String zan;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReview() {
        return review;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public ReviewAddBean getReview_add() {
        return review_add;
    }

    public String getZan() {
        return zan;
    }

    public static class ReviewAddBean {

        private String review;
        private List<String> pictures;

        public String getReview() {
            return review;
        }

        public List<String> getPictures() {
            return pictures;
        }
    }
}
