package com.velnono.yxy.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's side of FFmpegAndroid's debug check, which writes its answer back into the context's
 * ApplicationInfo.flags. On a device that object is the app's own copy; Robolectric shares it with its
 * package manager, where the lost FLAG_INSTALLED makes the app look uninstalled. Same answer, no write.
 */
@Implements(className = "com.github.hiteshsondhi88.libffmpeg.Util", isInAndroidSdk = false)
public class ShadowFFmpegUtil {

    @Implementation
    protected static boolean isDebug(Context context) {
        return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
