// Plain stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): there is no analytics service here,
// so the page and session calls only remember the page last started and the account signed in.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String currentPage;
    public static String profileId;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
        currentPage = pageName;
    }

    public static void onPageEnd(String pageName) {
        currentPage = null;
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }
}
