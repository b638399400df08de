/*
 * Process-wide application object that builds one Volley request queue and image loader for the
 * app to share, starts JPush, and keeps one notification builder whose sound and vibration follow
 * stored settings. onCreate fills the queue and loader, starts push, registers the builder, sets
 * its defaults from SettingSharePreferencs, then sets the push alias from the login state. The
 * four set On and Off methods recompute the value initJBuilder would give after one switch
 * changes, then register the builder again.
 */
package com.selvibex.communityexpress.application;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.utils.BitmapCache;
import com.selvibex.communityexpress.utils.SettingSharePreferencs;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

public class MyApplication extends Application {
    private RequestQueue mQueue;
    private ImageLoader imageLoader;

    /**
     * Shared by onCreate and every set method. notificationDefaults is rewritten in place on this
     * one object, which is then registered again.
     */
    public BasicPushNotificationBuilder myBuilder = new BasicPushNotificationBuilder(this);

    @Override
    public void onCreate() {
        Log.e("MyApplication", "onCreate");
        // Both shared objects are created here, so getmQueue and getImageLoader return null if
        // called before onCreate.
        mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        super.onCreate();
        JPushInterface.init(this);
        Log.e("this", "注册了");
        //通知框的默认状态栏
        myBuilder.statusBarDrawable = R.mipmap.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(myBuilder);

        //设置通知框的声音，震动
        initJBuilder();
        setJPbuiderAiler();
    }

    /**
     * 设置别名
     */
    public void setJPbuiderAiler() {
        // A logged-in user is tagged by their phone number and everyone else by "0". No callback
        // is passed, so the result is not observed.
        if (UserSharePreferencs.getInstance(this).getLoginStatus()) {
            JPushInterface.setAlias(this, UserSharePreferencs.getInstance(this).getUser().getPhone(), null);
        } else {
            JPushInterface.setAlias(this, "0", null);
        }
    }

    /**
     * 初始化震动和声音效果
     */
    private void initJBuilder() {
        // The value is 4, plus 1 when voice is ON, plus 2 when vibrate is ON. Both on gives 7,
        // voice only gives 5, vibrate only gives 6, and neither gives 4. A null state, or any
        // value other than ON, counts as off.
        if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVoiceState())) {
            if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVibrateState())) {
                myBuilder.notificationDefaults = 7;
            } else {
                myBuilder.notificationDefaults = 5;
            }
        } else {
            if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVibrateState())) {
                myBuilder.notificationDefaults = 6;
            } else {
                myBuilder.notificationDefaults = 4;
            }
        }
    }

    public RequestQueue getmQueue() {
        return mQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Takes voice as on without reading it and reads only the stored vibrate state. Vibrate ON
     * gives 7, otherwise 5. No setting is written here.
     */
    public void setNotificationVoiceOn() {
        //先判断震动的问题
        if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVibrateState())) {
            myBuilder.notificationDefaults = 7;
        } else {
            myBuilder.notificationDefaults = 5;
        }
        JPushInterface.setDefaultPushNotificationBuilder(myBuilder);
    }

    /**
     * Takes vibrate as on and reads the voice state. Voice ON gives 7, otherwise 6.
     */
    public void setNotificationVibrateOn() {
        if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVoiceState())) {
            myBuilder.notificationDefaults = 7;
        } else {
            myBuilder.notificationDefaults = 6;
        }
        JPushInterface.setDefaultPushNotificationBuilder(myBuilder);
    }

    /**
     * Takes voice as off, so the 1 is dropped. Vibrate ON gives 6, otherwise 4.
     */
    public void setNotificationVoiceOff() {
        if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVibrateState())) {
            myBuilder.notificationDefaults = 6;
        } else {
            myBuilder.notificationDefaults = 4;
        }
        JPushInterface.setDefaultPushNotificationBuilder(myBuilder);
    }

    /**
     * Takes vibrate as off, so the 2 is dropped. Voice ON gives 5, otherwise 4.
     */
    public void setNotificationVibrateOff() {
        if (SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVoiceState())) {
            myBuilder.notificationDefaults = 5;
        } else {
            myBuilder.notificationDefaults = 4;
        }
        JPushInterface.setDefaultPushNotificationBuilder(myBuilder);
    }
}
