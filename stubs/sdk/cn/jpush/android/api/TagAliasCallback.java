// Stand-in for the JPush push service's alias callback (the real SDK is not served by a registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
