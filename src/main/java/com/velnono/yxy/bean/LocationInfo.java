package com.velnono.yxy.bean;

public class LocationInfo {

    private String city;
    private String cityCode;
    private double LAT;
    private double LNG;
    private String address;
    private String locationdescribe;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getLAT() {
        return LAT;
    }

    public double getLNG() {
        return LNG;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationdescribe() {
        return locationdescribe;
    }
}
