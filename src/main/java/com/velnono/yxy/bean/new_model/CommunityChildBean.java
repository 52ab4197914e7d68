/*
 * Models one community post: id, type, text, creation time, pictures, a video, the author,
 * per-viewer flags, counters, and activity and article sections. getItemType returns the same type
 * field that getType does, so the post type also serves as its MultiItemEntity item type. Only the
 * like, collect and follow flags and the like count have setters, so those are the only parts that
 * can change after the object is filled. The class and all four nested types implement
 * Serializable, so a whole post can be serialized together.
 */
package com.velnono.yxy.bean.new_model;

import com.velnono.yxy.adapter.base.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested field type must stay Serializable. If one did not, serializing a post that holds it
 * would throw NotSerializableException.
 */
public class CommunityChildBean implements MultiItemEntity, Serializable {

    private int id;
    /**
     * Backs both getType and getItemType, so changing this field changes what getItemType reports.
     */
    private int type;
    private String content;
    private String created_at;
    private List<String> pictures;
    private VideoBean video;
    private UserBean user;
    /**
     * The is_ flags are ints, not booleans, and the class itself gives their values no meaning.
     */
    private int is_liked;
    private int is_collected;
    private int is_follow;
    private int is_browse;
    private int is_original;
    /**
     * liked is the only counter with a setter. commented, collected and shared can be read but not
     * changed through this class.
     */
    private int liked;
    private int commented;
    private int collected;
    private int shared;
    private ActivityBean activity;
    private ArticleBean article;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public VideoBean getVideo() {
        return video;
    }

    public UserBean getUser() {
        return user;
    }

    public int getIs_liked() {
        return is_liked;
    }

    /**
     * Does not touch liked. A caller that flips this flag must also update the count through
     * setLiked to keep the two in step.
     */
    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(int is_collected) {
        this.is_collected = is_collected;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_browse() {
        return is_browse;
    }

    public int getIs_original() {
        return is_original;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getCommented() {
        return commented;
    }

    public int getCollected() {
        return collected;
    }

    public int getShared() {
        return shared;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public ArticleBean getArticle() {
        return article;
    }

    /**
     * Returns type directly, so the item type and getType() always agree. For example, a post with
     * type 2 reports item type 2.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * A separate type from CommunityCommentListBean.VideoBean despite having the same fields, so
     * one can't be assigned to the other.
     */
    public static class VideoBean implements Serializable {

        private String play_url;
        private String cover_url;
        private int width;
        private int height;

        public String getPlay_url() {
            return play_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Author summary. Its type field is separate from the post's type and plays no part in
     * getItemType.
     */
    public static class UserBean implements Serializable {

        private int user_id;
        private String nickname;
        private String avatar;
        private String autograph;
        private int type;
        private String school_address;
        private int fans;
        private int follows;
        private int liked;
        private int publish;

        public int getUser_id() {
            return user_id;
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

        public int getType() {
            return type;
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
    }

    /**
     * Activity section. It stays null until assigned, so check getActivity() before reading from
     * it.
     */
    public static class ActivityBean implements Serializable {

        private int id;
        private String title;
        private String cover;
        private String describe;
        private String start_time;
        private String end_time;
        private int time_limit;
        private int allow_apply;
        private int allow_vote;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getTime_limit() {
            return time_limit;
        }

        public int getAllow_apply() {
            return allow_apply;
        }

        public int getAllow_vote() {
            return allow_vote;
        }
    }

    /**
     * Article section holding a title, cover and describe. It is null until assigned.
     */
    public static class ArticleBean implements Serializable {

        private String title;
        private String cover;
        private String describe;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
