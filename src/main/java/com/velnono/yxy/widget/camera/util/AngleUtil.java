/*
 * Turns x and y sensor readings into one of four rotation angles.
 */
package com.velnono.yxy.widget.camera.util;

public class AngleUtil {

    //根据传感器的x、y值返回旋转角度：0、90、180、270
    public static int getSensorAngle(float x, float y) {
        int horizontal = 0;
        // The axis with the larger magnitude decides; x must pass ±4 and y must pass ±7, else 0 is
        // kept, e.g. x=5, y=2 gives 270.
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                horizontal = 270;
            } else if (x < -4) {
                horizontal = 90;
            }
        } else {
            if (y > 7) {
                horizontal = 0;
            } else if (y < -7) {
                horizontal = 180;

            }
        }
        return horizontal;
    }
}
