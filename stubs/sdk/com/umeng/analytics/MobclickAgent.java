// Stand-in for Umeng analytics (the real SDK is not served by a registry): the calls the app makes
// record nothing and reach no server.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
