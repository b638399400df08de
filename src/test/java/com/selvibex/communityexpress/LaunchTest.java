package com.selvibex.communityexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.utils.SettingSharePreferencs;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestCase {

    @Test
    public void launchShowsFourTabsThatTheBottomBarSwitches() {
        // Fresh settings give 7, which matches voice on and vibrate on in the other test's table.
        assertEquals(7, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        // With no user logged in, the push alias is "0".
        assertEquals("0", JPushInterface.getAlias());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());

        activity.findViewById(R.id.ll_bottom_my).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The selected tab's button gets #16cbff and the others turn white.
        assertEquals(Color.parseColor("#16cbff"), ((ColorDrawable) activity.findViewById(R.id.ll_bottom_my).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.ll_bootom_delivery).getBackground()).getColor());
        activity.findViewById(R.id.ll_bootom_pick_up).performClick();
        assertEquals(1, pager.getCurrentItem());

        // An intent with the extra "index" delivered to the running activity selects that page,
        // here the third.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 2));
        assertEquals(2, pager.getCurrentItem());

        // The first back only warns by toast; the second, sent straight after, finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushDefaultsAreFourPlusOneForVoicePlusTwoForVibrate() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SettingSharePreferencs settings = SettingSharePreferencs.getInstance(app);
        // Each pair is {voice, vibrate}, and the matching default is 4 plus 1 for voice plus 2 for
        // vibrate: {true, false} gives 5, {false, true} gives 6, {false, false} gives 4.
        boolean[][] cases = {{true, true}, {true, false}, {false, true}, {false, false}};
        int[] defaults = {7, 5, 6, 4};
        for (int i = 0; i < cases.length; i++) {
            if (cases[i][0]) {
                settings.setVoiceOn();
            } else {
                settings.setVoiceOff();
            }
            if (cases[i][1]) {
                settings.setVibrateOn();
            } else {
                settings.setVibrateOff();
            }
            // Stops the app's current request queue before onCreate runs again and reads the
            // settings just written.
            app.getmQueue().stop();
            app.onCreate();
            assertEquals(defaults[i], JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        }
    }
}
