/*
 * Describes one homework item: id, content, creation and finish times, class, supply_teacher and a
 * picture list. It implements Serializable so it can be serialized whole.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

public class ThomeworkInfo implements Serializable {

    private int id;
    private String content;
    private String created_at;
    private String finish_time;
    private String school_class;
    private String supply_teacher;
    /**
     * Serialization works only if the list object stored here is itself serializable, as ArrayList
     * is.
     */
    private List<String> pictures;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public String getSchool_class() {
        return school_class;
    }

    public String getSupply_teacher() {
        return supply_teacher;
    }

    public List<String> getPictures() {
        return pictures;
    }
}
