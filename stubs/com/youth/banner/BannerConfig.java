// Stand-in for the Banner library 1.4 (not served by the registry): indicator gravity constants.
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
