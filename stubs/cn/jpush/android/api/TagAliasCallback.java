// Stand-in for the JPush SDK (not served by the registry; a push service): the answer to an alias/tag change.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
