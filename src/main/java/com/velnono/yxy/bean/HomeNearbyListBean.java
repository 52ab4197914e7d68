package com.velnono.yxy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Read-only nearby listing with ids, name, images, address, district, distance, rating, service
 * tags, follow count and state, coordinates, type, phone, description and an apply flag. It is
 * Serializable, so it can be passed in an Intent.
 */
public class HomeNearbyListBean implements Serializable {

    private int id;
    private int user_id;
    private String name;
    private String logo;
    private String extension_img;
    private String school_photo;
    private String address;
    private String district;
    /**
     * Held as text, not as a number.
     */
    private String distance;
    private double rating;
    private List<String> services;
    private int follows_count;
    private int is_follow;
    /**
     * Coordinates are strings, so using them as numbers needs Double.parseDouble, which throws on
     * null or malformed text.
     */
    private String lat;
    private String lng;
    private int type;
    private String tel;
    private String describe;
    private int allow_apply;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getExtension_img() {
        return extension_img;
    }

    public String getSchool_photo() {
        return school_photo;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public String getDistance() {
        return distance;
    }

    public double getRating() {
        return rating;
    }

    public List<String> getServices() {
        return services;
    }

    public int getFollows_count() {
        return follows_count;
    }

    public int getIs_follow() {
        return is_follow;
    }

    /**
     * is_follow is the only field with a setter, so the follow state can be changed in place while
     * follows_count keeps the value it was filled with.
     */
    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getType() {
        return type;
    }

    public String getTel() {
        return tel;
    }

    public String getDescribe() {
        return describe;
    }

    public int getAllow_apply() {
        return allow_apply;
    }
}
