/*
 * Holds a city name and a city_code, both strings, readable through getters only.
 */
package com.velnono.yxy.bean.new_model;

public class IPLocation {

    private String city;
    private String city_code;

    public String getCity() {
        return city;
    }

    public String getCity_code() {
        return city_code;
    }
}
