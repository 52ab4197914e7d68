/*
 * Describes one contestant in full: name, avatar, brief, a number string, int rank and vote
 * counts, the works name and an int works_type, plus works media as picture strings and a
 * VideoBean. Unlike VotePlayerListBean.DataBean it is not Serializable and has no is_expire flag,
 * and every field is read-only through getters.
 */
package com.velnono.yxy.bean.new_model;

import java.util.List;

public class VotePlayerDetailBean {

    private int id;
    private String contestant_name;
    private String avatar;
    private String brief;
    private String number;
    private int rank;
    private int vote;
    private String works_name;
    private int works_type;
    private List<String> pictures;
    private VideoBean video;

    public int getId() {
        return id;
    }

    public String getContestant_name() {
        return contestant_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBrief() {
        return brief;
    }

    public String getNumber() {
        return number;
    }

    public int getRank() {
        return rank;
    }

    public int getVote() {
        return vote;
    }

    public String getWorks_name() {
        return works_name;
    }

    public int getWorks_type() {
        return works_type;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public VideoBean getVideo() {
        return video;
    }

    /**
     * Holds the video's play and cover URLs and its width and height as ints, which read 0 when
     * never set.
     */
    public static class VideoBean {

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
