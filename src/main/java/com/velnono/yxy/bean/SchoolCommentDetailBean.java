/*
 * Models a comment with a string id, header, username, text, creation time and zan, plus a list of
 * PathBean entries and an AppendBean follow-up. Every field, id included, is a String or an object
 * reference, so any of them may be null when unset.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class SchoolCommentDetailBean {

    private String id;
    private String header;
    private String username;
    private String comment;
    private String created_at;
    private String zan;
    private List<PathBean> path;
    private AppendBean append;

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getUsername() {
        return username;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getZan() {
        return zan;
    }

    public List<PathBean> getPath() {
        return path;
    }

    public AppendBean getAppend() {
        return append;
    }

    /**
     * Pairs a primary string with a thumb string. The comment's own path list and the follow-up's
     * path list both use this type, so a change here affects both.
     */
    public static class PathBean {

        private String primary;
        private String thumb;

        public String getPrimary() {
            return primary;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * Follow-up section with its own text, creation time and PathBean list. getAppend() returns
     * null while this is unassigned.
     */
    public static class AppendBean {

        private String comment;
        private String created_at;
        private List<PathBean> path;

        public String getComment() {
            return comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<PathBean> getPath() {
            return path;
        }
    }
}
