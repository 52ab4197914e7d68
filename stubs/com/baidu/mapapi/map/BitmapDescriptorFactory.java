// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): makes marker images.
package com.baidu.mapapi.map;

import android.support.annotation.DrawableRes;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(@DrawableRes int resId) {
        return new BitmapDescriptor(resId);
    }
}
