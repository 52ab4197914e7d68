/*
 * Describes a course with a cover, a describe text, two price strings, two head counts and a list
 * of teachers, each with a name, avatar and detail. The course and TeachersBean both implement
 * Serializable, so a whole course can be serialized together with its teacher list.
 */
package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolGoodCourseBean implements Serializable {

    private int id;
    private String name;
    private String cover;
    /**
     * Both prices are strings, so comparing or subtracting them needs parsing first. A null means
     * the value was never set.
     */
    private String price;
    private String market_price;
    private String describe;
    private int headcount;
    private int reading_headcount;
    private List<TeachersBean> teachers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getDescribe() {
        return describe;
    }

    public int getHeadcount() {
        return headcount;
    }

    public int getReading_headcount() {
        return reading_headcount;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    /**
     * Must be Serializable because every teacher in the list is serialized along with the course.
     */
    public static class TeachersBean implements Serializable {

        private String name;
        private String avatar;
        private String detail;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDetail() {
            return detail;
        }
    }
}
