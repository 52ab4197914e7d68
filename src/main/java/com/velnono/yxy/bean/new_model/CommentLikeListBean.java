/*
 * Holds one account's nickname, avatar and autograph strings, with getters only.
 */
package com.velnono.yxy.bean.new_model;

public class CommentLikeListBean {

    private String nickname;
    private String avatar;
    private String autograph;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAutograph() {
        return autograph;
    }
}
