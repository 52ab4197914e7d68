/*
 * Holds city, city code, coordinates, address and place name. city and cityCode change only
 * through their setters, while locate fills the other fields from the platform location and
 * geocoding services.
 */
package com.velnono.yxy.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

public class LocationInfo {

    private String city;
    private String cityCode;
    private double LAT;
    private double LNG;
    private String address;
    private String locationdescribe = "";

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

    /** Takes the device's last GPS fix (WGS-84) and the Geocoder's address for it; without them the fields stay as they are. */
    public void locate(Context context) {
        try {
            // getLastKnownLocation returns null when the GPS provider has no fix, and
            // fix.getLatitude() then throws, which the catch absorbs.
            Location fix = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Geocoder can return an empty list, which makes get(0) throw; it blocks while it
            // looks the address up and throws IOException when the service cannot be reached.
            Address place = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1).get(0);
            // The fields are written only after both lookups succeed, so a failure leaves the
            // earlier values untouched.
            LAT = fix.getLatitude();
            LNG = fix.getLongitude();
            address = place.getAddressLine(0);
            locationdescribe = place.getFeatureName();
        } catch (Exception e) {
            // no permission, no fix or no address for it
        }
    }
}
