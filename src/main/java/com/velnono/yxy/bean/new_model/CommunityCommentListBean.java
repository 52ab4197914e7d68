/*
 * Models one comment: author, text, time, like count and like flag, reply count, pictures and a
 * video. Only liked and is_liked have setters, so a like toggle can be reflected locally while the
 * other fields keep their first values. The comment and its VideoBean implement Serializable so
 * they can be serialized together.
 */
package com.velnono.yxy.bean.new_model;

import java.io.Serializable;
import java.util.List;

public class CommunityCommentListBean implements Serializable {

    private int id;
    private String nickname;
    private String avatar;
    private String content;
    private String created_at;
    private int liked;
    private int is_liked;
    private int replies_count;
    private List<String> pictures;
    private VideoBean video;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getLiked() {
        return liked;
    }

    /**
     * No link to is_liked is enforced, so callers set both when a like changes; for example,
     * is_liked goes from 0 to 1 and liked from 4 to 5.
     */
    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getReplies_count() {
        return replies_count;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public VideoBean getVideo() {
        return video;
    }

    /**
     * Kept Serializable because the outer comment holds it as a field and is serialized with it.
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
}
