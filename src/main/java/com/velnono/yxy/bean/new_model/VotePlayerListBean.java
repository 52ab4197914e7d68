/*
 * Holds a page of contestant summaries. Each DataBean gives an id, name, avatar, brief, a number
 * string, an int vote count and an int is_expire flag.
 */
package com.velnono.yxy.bean.new_model;

import java.io.Serializable;
import java.util.List;

public class VotePlayerListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * DataBean is Serializable, so a whole entry can be written to an Intent or Bundle extra; all
     * its fields are Strings or ints.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String contestant_name;
        private String avatar;
        private String brief;
        private String number;
        private int vote;
        private int is_expire;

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

        public int getVote() {
            return vote;
        }

        public int getIs_expire() {
            return is_expire;
        }
    }
}
