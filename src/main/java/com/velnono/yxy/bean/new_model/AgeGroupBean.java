/*
 * Wraps a list of entries, each with an int id and a name.
 */
package com.velnono.yxy.bean.new_model;

import java.util.List;

public class AgeGroupBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Getters only. The id reads 0 and the name null unless assigned from outside the class.
     */
    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
