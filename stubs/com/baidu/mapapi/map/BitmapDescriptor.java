// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): a marker image, named by its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public void recycle() {
        resId = 0;
    }
}
