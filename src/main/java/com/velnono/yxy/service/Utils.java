/*
 * Holds shared static constants: a five-entry float weight array and coordinate-system type
 * strings.
 */
package com.velnono.yxy.service;

public class Utils {

    public static float EARTH_WEIGHT[] = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

    /**
     * 坐标系常量类
     *
     */
    public final static String CoorType_GCJ02 = "gcj02"; // 国测局加密
    public final static String CoorType_BD09LL = "bd09ll";// 百度加密
    public final static String CoorType_BD09MC = "bd09";

}
