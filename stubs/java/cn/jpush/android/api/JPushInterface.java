/*
 * STAND-IN for the JPush Android client (not served by any registry here). Push is a remote
 * service, so no message ever arrives; this keeps what the app hands it, so that it can be seen:
 * whether push is running, the alias and the default notification builder.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean running;
    private static String alias;
    private static BasicPushNotificationBuilder defaultBuilder;

    /**
     * Starts push, or starts it again after stopPush.
     */
    public static void init(Context context) {
        running = true;
    }

    public static void stopPush(Context context) {
        running = false;
    }

    public static boolean isPushStopped(Context context) {
        return !running;
    }

    /**
     * @param callback told of the outcome in the real client; unused here
     */
    public static void setAlias(Context context, String alias, Object callback) {
        JPushInterface.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return defaultBuilder;
    }

    /**
     * No notification is ever shown, so there is none to clear.
     */
    public static void clearAllNotifications(Context context) {
    }
}
