// Stand-in for the JPush push service (the real SDK is not served by a registry): the action and
// extra names its receiver matches, and the calls the app makes. No push server is reached.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Sets the alias; answers code 0 as the service does when the alias is set. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(alias == null ? 1 : 0, alias, null);
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
