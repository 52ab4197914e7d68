package com.velnono.yxy.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's side of FFmpegAndroid's CPU probe: Robolectric reports an ARMv7 ABI, but the library's
 * native probe (libARM_ARCH.so) can't load in this JVM. The probe answers as on a CPU that is not
 * ARMv7, so loadBinary throws FFmpegNotSupportedException, which YxyApp handles.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.ArmArchHelper", isInAndroidSdk = false)
public class ShadowArmArchHelper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected String cpuArchFromJNI() {
        return "";
    }
}
