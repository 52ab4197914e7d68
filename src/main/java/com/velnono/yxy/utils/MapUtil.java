/*
 * Checks through the package manager whether each supported map app is installed, and opens a
 * driving route in it with a URI in that app's own scheme. The origin is written only when both
 * start coordinates are nonzero; otherwise the app plans from the current location. Place names
 * are URI-encoded.
 */
package com.velnono.yxy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velnono.yxy.YxyApp;

/**
 * Route planning in an installed map app (Baidu, Gaode/Amap, Tencent), from the start point (or
 * "my location" when slat/slon are 0) to the destination.
 */
public class MapUtil {
    /**
     * These package names serve both the install check and setPackage, so each launch goes to that
     * one app.
     */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    private static boolean isInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that isn't installed. The
        // application context lets this run without an Activity.
        try {
            YxyApp.getMyApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PN_BAIDU_MAP);
    }

    public static boolean isGdMapInstalled() {
        return isInstalled(PN_GAODE_MAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PN_TENCENT_MAP);
    }

    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Because the intent is tied to one package, startActivity throws
        // ActivityNotFoundException when that app is missing. Callers check the matching
        // isXxxInstalled first.
        intent.setPackage(packageName);
        // NEW_TASK lets a non-Activity context start the map app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String enc(String s) {
        // null becomes an empty name, and characters such as spaces are percent-encoded, e.g. "A
        // B" → "A%20B".
        return Uri.encode(s == null ? "" : s);
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?mode=driving&coord_type=bd09ll");
        // A single zero coordinate drops the whole origin, e.g. (31.2, 0) plans from the current
        // location.
        if (slat != 0 && slon != 0) {
            uri.append("&origin=latlng:").append(slat).append(',').append(slon).append("|name:").append(enc(sname));
        }
        uri.append("&destination=latlng:").append(dlat).append(',').append(dlon).append("|name:").append(enc(dname));
        open(context, uri.toString(), PN_BAIDU_MAP);
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=yxy&dev=0&t=0");
        if (slat != 0 && slon != 0) {
            uri.append("&slat=").append(slat).append("&slon=").append(slon).append("&sname=").append(enc(sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(enc(dname));
        open(context, uri.toString(), PN_GAODE_MAP);
    }

    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?type=drive&referer=yxy");
        if (slat != 0 && slon != 0) {
            uri.append("&from=").append(enc(sname)).append("&fromcoord=").append(slat).append(',').append(slon);
        } else {
            // This app needs the current location asked for by name, not just an absent origin.
            uri.append("&fromcoord=CurrentLocation");
        }
        uri.append("&to=").append(enc(dname)).append("&tocoord=").append(dlat).append(',').append(dlon);
        open(context, uri.toString(), PN_TENCENT_MAP);
    }
}
