package com.velnono.yxy.bean;

import java.util.List;

public class FollowMoreSchoolAndCelebrityBean {

    private List<SchoolBean> school;
    private List<CelebrityBean> celebrity;

    public List<SchoolBean> getSchool() {
        return school;
    }

    public List<CelebrityBean> getCelebrity() {
        return celebrity;
    }

    public static class SchoolBean {

        private int id;
        private String nickname;
        private String avatar;
        private String autograph;
        private String school_address;
        private int fans;
        private int follows;
        private int liked;
        private int publish;
        private int is_follow;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAutograph() {
            return autograph;
        }

        public String getSchool_address() {
            return school_address;
        }

        public int getFans() {
            return fans;
        }

        public int getFollows() {
            return follows;
        }

        public int getLiked() {
            return liked;
        }

        public int getPublish() {
            return publish;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }

    public static class CelebrityBean {

        private int id;
        private String nickname;
        private String avatar;
        private String autograph;
        private int fans;
        private int follows;
        private int liked;
        private int publish;
        private int is_follow;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAutograph() {
            return autograph;
        }

        public int getFans() {
            return fans;
        }

        public int getFollows() {
            return follows;
        }

        public int getLiked() {
            return liked;
        }

        public int getPublish() {
            return publish;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
