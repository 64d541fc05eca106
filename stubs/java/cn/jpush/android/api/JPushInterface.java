// Plain stand-in for JPush's JPushInterface (cn.jpush.android.api): there is no push service here; the calls only
// remember their state (the tags last set) and the intent names a push receiver checks are the library's.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static boolean inited;
    public static Set<String> lastTags;

    public static void init(Context context) {
        inited = true;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void requestPermission(Context context) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        lastTags = tags;
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}
