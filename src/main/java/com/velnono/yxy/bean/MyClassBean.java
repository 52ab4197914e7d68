package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Class group with a title, a type code, a which index, a close flag and its members. which and
 * close at the top, and include and check on each member, are the only settable fields, so they
 * can change after parsing while the rest stays fixed.
 */
public class MyClassBean implements Serializable {

    private String class_title;
    private int type;
    private int which;
    private boolean close;
    private List<UserinfoBean> userinfo;

    public String getClass_title() {
        return class_title;
    }

    public int getType() {
        return type;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public List<UserinfoBean> getUserinfo() {
        return userinfo;
    }

    /**
     * Members are Serializable too, since serializing the group walks into this list.
     */
    public static class UserinfoBean implements Serializable {

        private String uid;
        private String nickname;
        private String img_url;
        private String studentid;
        private String type;
        private int is_show;
        private int include;
        /**
         * check starts false and include starts at 0 until their setters change them.
         */
        private boolean check;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getStudentid() {
            return studentid;
        }

        public String getType() {
            return type;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getInclude() {
            return include;
        }

        public void setInclude(int include) {
            this.include = include;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
