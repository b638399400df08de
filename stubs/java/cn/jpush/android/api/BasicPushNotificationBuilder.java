/*
 * STAND-IN for the JPush Android client's notification builder (the client is not served by any
 * registry here). It holds what the app sets: the status bar icon and the notification defaults
 * (4 lights, plus 1 for sound and 2 for vibration).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
