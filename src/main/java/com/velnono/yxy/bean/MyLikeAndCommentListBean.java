/*
 * Flat model for one listed item that joins header fields (id, read_at, created_at, action) with
 * three groups told apart only by key prefix: comment_, issue_ with nested video and activity
 * objects, and reply with no underscore after the prefix. Everything is plain state with getters
 * and setters; nothing is computed or validated. Because JSON keys equal the field names, a key
 * such as "reply_id" would not fill replyid, and renaming any field drops that value on parse.
 */
package com.velnono.yxy.bean;

import java.util.List;

public class MyLikeAndCommentListBean {

    private String id;
    /**
     * Typed Object, so Gson fills it with whatever JSON type arrives: null, a String, a Double for
     * any number, or a map or list for nested values, and callers must check the runtime type
     * before use.
     */
    private Object read_at;
    /**
     * This and the other *_created_at fields are kept as raw strings; no date parsing happens
     * here, so ordering or formatting is up to the caller.
     */
    private String created_at;
    /**
     * Free text with no check against a fixed set, so any value the server sends is stored as is.
     */
    private String action;
    /**
     * Primitive ints stay 0 when the key is absent or null, so an id of 0 cannot be told apart
     * from a missing one.
     */
    private int comment_id;
    private int comment_user_id;
    private String comment_nickname;
    private String comment_avatar;
    private String comment_content;
    private int comment_liked;
    /**
     * Flag-like values are ints, not booleans; a JSON true or false here fails the whole parse
     * instead of mapping to 1 or 0.
     */
    private int comment_is_liked;
    /**
     * Object like read_at: a count of 3 arrives as Double 3.0, so casting straight to Integer
     * throws ClassCastException.
     */
    private Object comment_replies_count;
    private int comment_is_owner;
    private String comment_created_at;
    private int issue_id;
    private int issue_user_id;
    private String issue_nickname;
    /**
     * Unlike comment_avatar, which is a String, this avatar is an Object and may hold a String,
     * null or a parsed map depending on the response.
     */
    private Object issue_avatar;
    /**
     * Any integer is stored; there is no range check on the type value.
     */
    private int issue_type;
    private int issue_allow_comment;
    private int issue_is_original;
    private String issue_content;
    private int issue_shared;
    private int issue_collected;
    /**
     * Counters such as shared, collected, liked and commented are ints that default to 0.
     */
    private int issue_liked;
    private int issue_commented;
    /**
     * Null when the key is missing or null, so check it before reading cover_url or play_url.
     */
    private IssueVideoBean issue_video;
    private IssueActivityBean issue_activity;
    private String issue_created_at;
    /**
     * Elements are untyped; Gson yields Strings for string entries, Doubles for numbers and
     * LinkedTreeMap for object entries.
     */
    private List<?> issue_pictures;
    /**
     * Reply fields run the prefix straight into the name, as in replyid and replyuser_id, and the
     * JSON keys must match exactly.
     */
    private int replyid;
    private int replyuser_id;
    private String replynickname;
    private String replyavatar;
    private String replycontent;
    private int replyliked;
    private int replyis_liked;
    private int replyis_owner;
    private String replycreated_at;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getRead_at() {
        return read_at;
    }

    public void setRead_at(Object read_at) {
        this.read_at = read_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getComment_user_id() {
        return comment_user_id;
    }

    public void setComment_user_id(int comment_user_id) {
        this.comment_user_id = comment_user_id;
    }

    public String getComment_nickname() {
        return comment_nickname;
    }

    public void setComment_nickname(String comment_nickname) {
        this.comment_nickname = comment_nickname;
    }

    public String getComment_avatar() {
        return comment_avatar;
    }

    public void setComment_avatar(String comment_avatar) {
        this.comment_avatar = comment_avatar;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public int getComment_liked() {
        return comment_liked;
    }

    public void setComment_liked(int comment_liked) {
        this.comment_liked = comment_liked;
    }

    public int getComment_is_liked() {
        return comment_is_liked;
    }

    public void setComment_is_liked(int comment_is_liked) {
        this.comment_is_liked = comment_is_liked;
    }

    /**
     * Returns the raw Object; a JSON 0 comes back as Double 0.0, so compare through ((Number)
     * value).intValue() rather than equals(0).
     */
    public Object getComment_replies_count() {
        return comment_replies_count;
    }

    public void setComment_replies_count(Object comment_replies_count) {
        this.comment_replies_count = comment_replies_count;
    }

    public int getComment_is_owner() {
        return comment_is_owner;
    }

    public void setComment_is_owner(int comment_is_owner) {
        this.comment_is_owner = comment_is_owner;
    }

    public String getComment_created_at() {
        return comment_created_at;
    }

    public void setComment_created_at(String comment_created_at) {
        this.comment_created_at = comment_created_at;
    }

    public int getIssue_id() {
        return issue_id;
    }

    public void setIssue_id(int issue_id) {
        this.issue_id = issue_id;
    }

    public int getIssue_user_id() {
        return issue_user_id;
    }

    public void setIssue_user_id(int issue_user_id) {
        this.issue_user_id = issue_user_id;
    }

    public String getIssue_nickname() {
        return issue_nickname;
    }

    public void setIssue_nickname(String issue_nickname) {
        this.issue_nickname = issue_nickname;
    }

    public Object getIssue_avatar() {
        return issue_avatar;
    }

    public void setIssue_avatar(Object issue_avatar) {
        this.issue_avatar = issue_avatar;
    }

    public int getIssue_type() {
        return issue_type;
    }

    public void setIssue_type(int issue_type) {
        this.issue_type = issue_type;
    }

    public int getIssue_allow_comment() {
        return issue_allow_comment;
    }

    public void setIssue_allow_comment(int issue_allow_comment) {
        this.issue_allow_comment = issue_allow_comment;
    }

    public int getIssue_is_original() {
        return issue_is_original;
    }

    public void setIssue_is_original(int issue_is_original) {
        this.issue_is_original = issue_is_original;
    }

    public String getIssue_content() {
        return issue_content;
    }

    public void setIssue_content(String issue_content) {
        this.issue_content = issue_content;
    }

    public int getIssue_shared() {
        return issue_shared;
    }

    public void setIssue_shared(int issue_shared) {
        this.issue_shared = issue_shared;
    }

    public int getIssue_collected() {
        return issue_collected;
    }

    public void setIssue_collected(int issue_collected) {
        this.issue_collected = issue_collected;
    }

    public int getIssue_liked() {
        return issue_liked;
    }

    public void setIssue_liked(int issue_liked) {
        this.issue_liked = issue_liked;
    }

    public int getIssue_commented() {
        return issue_commented;
    }

    public void setIssue_commented(int issue_commented) {
        this.issue_commented = issue_commented;
    }

    public IssueVideoBean getIssue_video() {
        return issue_video;
    }

    public void setIssue_video(IssueVideoBean issue_video) {
        this.issue_video = issue_video;
    }

    public IssueActivityBean getIssue_activity() {
        return issue_activity;
    }

    public void setIssue_activity(IssueActivityBean issue_activity) {
        this.issue_activity = issue_activity;
    }

    public String getIssue_created_at() {
        return issue_created_at;
    }

    public void setIssue_created_at(String issue_created_at) {
        this.issue_created_at = issue_created_at;
    }

    /**
     * Returns the list as parsed, which is null, not empty, when issue_pictures is absent.
     */
    public List<?> getIssue_pictures() {
        return issue_pictures;
    }

    public void setIssue_pictures(List<?> issue_pictures) {
        this.issue_pictures = issue_pictures;
    }

    public int getReplyid() {
        return replyid;
    }

    public void setReplyid(int replyid) {
        this.replyid = replyid;
    }

    public int getReplyuser_id() {
        return replyuser_id;
    }

    public void setReplyuser_id(int replyuser_id) {
        this.replyuser_id = replyuser_id;
    }

    public String getReplynickname() {
        return replynickname;
    }

    public void setReplynickname(String replynickname) {
        this.replynickname = replynickname;
    }

    public String getReplyavatar() {
        return replyavatar;
    }

    public void setReplyavatar(String replyavatar) {
        this.replyavatar = replyavatar;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public int getReplyliked() {
        return replyliked;
    }

    public void setReplyliked(int replyliked) {
        this.replyliked = replyliked;
    }

    public int getReplyis_liked() {
        return replyis_liked;
    }

    public void setReplyis_liked(int replyis_liked) {
        this.replyis_liked = replyis_liked;
    }

    public int getReplyis_owner() {
        return replyis_owner;
    }

    public void setReplyis_owner(int replyis_owner) {
        this.replyis_owner = replyis_owner;
    }

    public String getReplycreated_at() {
        return replycreated_at;
    }

    public void setReplycreated_at(String replycreated_at) {
        this.replycreated_at = replycreated_at;
    }

    /**
     * Video attached to the issue: two URLs kept as strings, and height, width and size as ints
     * that are 0 when absent.
     */
    public static class IssueVideoBean {

        private String cover_url;
        private String play_url;
        private int height;
        private int width;
        private int size;

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * Activity attached to the issue; start_time and end_time stay unparsed strings, and
     * allow_apply is an int defaulting to 0.
     */
    public static class IssueActivityBean {

        private int id;
        private String cover;
        private String describe;
        private int allow_apply;
        private String start_time;
        private String end_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getAllow_apply() {
            return allow_apply;
        }

        public void setAllow_apply(int allow_apply) {
            this.allow_apply = allow_apply;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
