// Stand-in for the JPush SDK (not served by the registry; a push service): no push connection here;
// the alias and tags are kept locally and alias changes are answered with success (0) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, newAlias, new HashSet<>(tags));
                }
            }
        });
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }
}
