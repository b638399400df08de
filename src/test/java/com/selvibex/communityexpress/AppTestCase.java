package com.selvibex.communityexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.adapter.ViewPagerAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.PickUpMarkSharePreferencs;
import com.selvibex.communityexpress.utils.SettingSharePreferencs;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StubBackend;
import stubs.backend.StubNetwork;

/**
 * Starts the backend stand-in from its seed for each test and clears the app's singletons, which
 * would otherwise carry one test's state into the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StubBackend backend;
    protected StubNetwork network;

    @Before
    public void startBackend() throws Exception {
        backend = new StubBackend(Paths.get(System.getProperty("stub.seed")));
        network = new StubNetwork(backend, 0, 0);
    }

    /**
     * Also clears the singletons before the next test's MyApplication.onCreate reads them.
     */
    @After
    public void stopBackend() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).getmQueue().stop();
        network.stop();
        for (Class<?> singleton : new Class<?>[]{DBManager.class, UserSharePreferencs.class,
                SettingSharePreferencs.class, PickUpMarkSharePreferencs.class, DialogUtil.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Stores the seeded courier as the logged-in user, as MyLogInActivity does.
     */
    protected static void logIn() {
        UserSharePreferencs.getInstance(RuntimeEnvironment.getApplication())
                .setUser(new UserBean("1", "张三", "13800138000", "顺丰速运", "/faces/1.png", "100.00"));
    }

    /**
     * Runs the main looper until the condition holds (answers from the stand-in arrive on other
     * threads), failing after 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Launches MainActivity and lets the tab pages' first answers arrive.
     */
    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Switches MainActivity to a tab through its bottom bar and returns the tab page's root view.
     */
    protected static View page(MainActivity activity, int index) {
        int[] tabs = {R.id.ll_bootom_delivery, R.id.ll_bootom_pick_up, R.id.ll_bottom_nearby, R.id.ll_bottom_my};
        activity.findViewById(tabs[index]).performClick();
        settle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Runs the main looper for a while, long enough for the stand-in's answers to arrive.
     */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Calls the stand-in directly (test setup), as a POST with the given name, value pairs.
     */
    protected JSONObject api(String call, String... params) throws JSONException {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return new JSONObject(backend.handle("/index.php/App/" + call, map, "www.parcel-station.example"));
    }

    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
