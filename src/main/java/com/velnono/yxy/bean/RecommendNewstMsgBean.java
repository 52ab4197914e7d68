/*
 * Holds an unread count plus the newest like or comment, nested as unread_like_comment, newest,
 * data, issue, user and then avatar, with every step its own object.
 */
package com.velnono.yxy.bean;

public class RecommendNewstMsgBean {

    private int unread_issues;
    private UnreadLikeCommentBean unread_like_comment;

    public int getUnread_issues() {
        return unread_issues;
    }

    /**
     * Any object field that is never set is null, so reaching the avatar means checking each of
     * the five steps in turn.
     */
    public UnreadLikeCommentBean getUnread_like_comment() {
        return unread_like_comment;
    }

    public static class UnreadLikeCommentBean {

        private int count;
        private NewestBean newest;

        public int getCount() {
            return count;
        }

        public NewestBean getNewest() {
            return newest;
        }
    }

    public static class NewestBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }
    }

    public static class DataBean {

        private IssueBean issue;

        public IssueBean getIssue() {
            return issue;
        }
    }

    public static class IssueBean {

        private UserBean user;

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
