package com.selvibex.communityexpress;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.activity.MyLogInActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.StubBackend;
import stubs.backend.StubNetwork;

/**
 * The start (README): runs the app under Robolectric against the backend stand-in. Robolectric
 * creates MyApplication, then this starts the manifest's launcher activity, shows each of its
 * four tabs in turn, prints the text each shows and saves a screenshot of each under
 * target/start/. With -Dstart.login=phone:password it first logs in through the login screen.
 * Not part of the test run: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubNetwork network = new StubNetwork(new StubBackend(Paths.get(System.getProperty("stub.seed"))), 0, 0);
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            MyLogInActivity logIn = Robolectric.buildActivity(MyLogInActivity.class).setup().get();
            ((EditText) logIn.findViewById(R.id.et_phonenum)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) logIn.findViewById(R.id.et_pwd)).setText(login.substring(login.indexOf(':') + 1));
            logIn.findViewById(R.id.bt_login).performClick();
            settle();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        int[] tabs = {R.id.ll_bootom_delivery, R.id.ll_bootom_pick_up, R.id.ll_bottom_nearby, R.id.ll_bottom_my};
        File dir = new File("target/start");
        dir.mkdirs();
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            settle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing also lets the pager's scroll, timed by the looper's clock, reach the tab.
            screen.draw(new Canvas(bitmap));
            System.out.println("==== main screen, tab " + i + " ====");
            print(screen);
            File file = new File(dir, "main-tab-" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
        controller.pause().stop().destroy();
        network.stop();
    }

    /**
     * Lets the stand-in's answers arrive and the screen lay itself out.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
