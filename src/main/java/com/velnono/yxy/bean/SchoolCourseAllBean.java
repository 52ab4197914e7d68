/*
 * Describes one course by a numeric id, a name and a supply_teacher string. It has getters only,
 * so callers can read instances but not change them.
 */
package com.velnono.yxy.bean;

public class SchoolCourseAllBean {

    private int id;
    private String name;
    private String supply_teacher;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSupply_teacher() {
        return supply_teacher;
    }
}
