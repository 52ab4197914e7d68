// Stand-in for the Baidu Map SDK (not served by the registry; a native map renderer): SDK start-up, which has nothing to load here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
