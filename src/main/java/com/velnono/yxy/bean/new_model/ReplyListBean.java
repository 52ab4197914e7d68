/*
 * Models one reply with an id, author, text, time, like count and like flag.
 */
package com.velnono.yxy.bean.new_model;

public class ReplyListBean {

    private int id;
    private String nickname;
    private String avatar;
    private String content;
    private String created_at;
    private int liked;
    private int is_liked;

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
     * Independent of is_liked, so set both when toggling a like; for example, is_liked becomes 1
     * and liked goes from 3 to 4.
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
}
