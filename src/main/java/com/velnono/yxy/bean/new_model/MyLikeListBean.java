/*
 * Describes one liked item: its issue id and type, creation time, issue pictures, and a DataBean
 * whose initiator holds an avatar and a nickname.
 */
package com.velnono.yxy.bean.new_model;

import java.util.List;

public class MyLikeListBean {

    private int issue_id;
    private int issue_type;
    private String created_at;
    private List<String> issue_pictures;
    /**
     * Reaching the nickname takes getData().getInitiator().getNickname(). Either link can be null,
     * so check each step.
     */
    private DataBean data;

    public int getIssue_id() {
        return issue_id;
    }

    public int getIssue_type() {
        return issue_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getIssue_pictures() {
        return issue_pictures;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private InitiatorBean initiator;

        public InitiatorBean getInitiator() {
            return initiator;
        }
    }

    /**
     * Declared directly inside MyLikeListBean, beside DataBean rather than inside it.
     */
    public static class InitiatorBean {

        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
