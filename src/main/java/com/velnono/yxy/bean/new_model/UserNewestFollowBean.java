/*
 * Describes one followed user by id, nickname, avatar, an int has_unread mark and a NewIssueBean
 * holding the content and created_at strings of an issue. has_unread is the only field with a
 * setter, so it alone can change after the object is filled.
 */
package com.velnono.yxy.bean.new_model;

public class UserNewestFollowBean {

    private int id;
    private String nickname;
    private String avatar;
    private int has_unread;
    private NewIssueBean new_issue;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getHas_unread() {
        return has_unread;
    }

    public void setHas_unread(int has_unread) {
        this.has_unread = has_unread;
    }

    public NewIssueBean getNew_issue() {
        return new_issue;
    }

    public static class NewIssueBean {

        private String content;
        private String created_at;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
