/*
 * Drives the settings screen and the screens it leads to through Robolectric, using the backend
 * and network inherited from AppTestCase. It covers the sound, vibration and push toggles,
 * clearing the cache, the about and agreement screens, update checks, feedback and delivery
 * ranges. Each test builds its screen with settings() or Robolectric.buildActivity. It then clicks
 * either by view id or, for rows known only by their label, through clickText, which walks the
 * view tree. Server answers are awaited with waitFor and waitForToast, while input checks that
 * fail before any request are read from the latest toast at once.
 */
package com.selvibex.communityexpress.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.AboutUsActivity;
import com.selvibex.communityexpress.activity.DeliveryRangActivity;
import com.selvibex.communityexpress.activity.FeedbackActivity;
import com.selvibex.communityexpress.activity.ServiceAgreementActivity;
import com.selvibex.communityexpress.activity.SettingActivity;
import com.selvibex.communityexpress.utils.SettingSharePreferencs;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

    /**
     * Clicks the view showing this text, as a user would; the click runs its android:onClick.
     */
    private static boolean clickText(View view, String text) {
        // contentEquals compares against the label as a CharSequence, so a styled label still
        // matches, but only when the whole text is equal, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Returning performClick's result means a matching label with no click handler gives
            // false, and the parent loop then carries on into later siblings instead of stopping
            // here.
            return view.performClick();
        }
        // The search is depth-first in child order, so when a label appears twice, only the
        // earlier view that accepts the click is clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Callers ignore this result, so a label that is not found shows up only as a failing
        // assertion afterwards.
        return false;
    }

    private static SettingActivity settings() {
        // setup() takes the activity through create, start and resume, so the layout exists and
        // its saved state is loaded before the test touches it.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static int pushDefaults() {
        // Reads the defaults of JPush's default notification builder, which the sound and
        // vibration switches are expected to rewrite on every click.
        return JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults;
    }

    @Test
    public void voiceAndVibrateAreStoredAndSetThePushDefaultsAndPushStopsAndStarts() {
        SettingActivity screen = settings();
        View ring = screen.findViewById(R.id.cb_ring);
        View vibrate = screen.findViewById(R.id.cb_vibrative);
        // The expected value is checked after each click in turn; by the end each switch has been
        // clicked twice, and the value is back at 7.
        ring.performClick();
        assertEquals(6, pushDefaults());
        vibrate.performClick();
        assertEquals(4, pushDefaults());
        ring.performClick();
        assertEquals(5, pushDefaults());
        // Sound has been toggled twice and vibration once at this point, so the stored states must
        // read ON and OFF.
        assertEquals(SettingSharePreferencs.ON, SettingSharePreferencs.getInstance(screen).getVoiceState());
        assertEquals(SettingSharePreferencs.OFF, SettingSharePreferencs.getInstance(screen).getVibrateState());
        // A second, fresh SettingActivity shows the vibration box unchecked, so the stored state
        // is read back when a screen is created, not only kept in the first instance.
        assertFalse(((android.widget.CheckBox) settings().findViewById(R.id.cb_vibrative)).isChecked());
        vibrate.performClick();
        assertEquals(7, pushDefaults());

        // The first click on the push switch must stop JPush and the second must resume it.
        screen.findViewById(R.id.cb_push).performClick();
        assertTrue(JPushInterface.isPushStopped(screen));
        screen.findViewById(R.id.cb_push).performClick();
        assertFalse(JPushInterface.isPushStopped(screen));
        // The back row is reached by its label, and clicking it must finish the screen.
        clickText(screen.getWindow().getDecorView(), "返回");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndAboutAndAgreementOpen() throws Exception {
        SettingActivity screen = settings();
        // The file sits in a subfolder, so the check below that the cache directory has no entries
        // at all also requires the folder itself to be removed.
        File nested = new File(screen.getCacheDir(), "images/a.png");
        nested.getParentFile().mkdirs();
        assertTrue(nested.createNewFile());
        clickText(screen.getWindow().getDecorView(), "清除缓存");
        // The success toast is asserted straight after the click with no waiting, so clearing has
        // to complete within the click.
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.getCacheDir().list().length);

        clickText(screen.getWindow().getDecorView(), "关于我们");
        // The screen started by the click is expected to be an AboutUsActivity whose version line
        // reads 1.0.
        assertEquals("版本 1.0", text(next(AboutUsActivity.class).getWindow().getDecorView(), R.id.tv_version));
        clickText(screen.getWindow().getDecorView(), "服务协议");
        // The agreement screen must show the complete service_agreement string resource.
        assertEquals(screen.getString(R.string.service_agreement),
                text(next(ServiceAgreementActivity.class).getWindow().getDecorView(), R.id.tv_agreement));
    }

    @Test
    public void checkingForUpdatesComparesTheServersVersionWithVersionName() throws Exception {
        SettingActivity screen = settings();
        clickText(screen.getWindow().getDecorView(), "检查更新");
        // ProgressDialog extends AlertDialog, so without the instanceof check a progress dialog
        // could end the wait before the server's answer is shown.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // Choosing the first item of the update dialog must start an ACTION_VIEW intent for the
        // apk of the server's newer version.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.app-server.example/download/communityexpress-1.1.apk", download.getDataString());

        // Once the server reports the same version the about screen shows, no update is offered
        // and a toast says so.
        backend.setVersion("1.0");
        clickText(screen.getWindow().getDecorView(), "检查更新");
        waitForToast("没有检查更新版本信息。");

        // With the network stopped the request fails, and the app must show the retry toast.
        network.stop();
        clickText(screen.getWindow().getDecorView(), "检查更新");
        waitForToast("检查失败,请重试");
    }

    @Test
    public void feedbackNeedsTextAndReachesTheServer() {
        // Feedback is sent for the logged-in user, so logIn has to run before the screen is built.
        logIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.bt_submit).performClick();
        // An empty submission is refused locally; the toast is there right after the click, with
        // no request awaited.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间取件");
        feedback.findViewById(R.id.bt_submit).performClick();
        waitForToast("提交成功，谢谢您的反馈");
        // After success the screen closes and the server holds the exact text as the first
        // suggestion.
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间取件", backend.suggestions().get(0).get("content"));
    }

    @Test
    public void deliveryRangesAreListedAndAdded() throws Exception {
        logIn();
        DeliveryRangActivity ranges = Robolectric.buildActivity(DeliveryRangActivity.class).setup().get();
        ListView list = ranges.findViewById(R.id.lv_rang);
        // The list is filled asynchronously from the server, which starts with a single range for
        // the logged-in user.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("阳光花园小区", list.getAdapter().getItem(0));
        ranges.findViewById(R.id.bt_add).performClick();
        // An empty range is refused on the spot with a toast, without waiting.
        assertEquals("请输入派件范围", ShadowToast.getTextOfLatestToast());
        ((EditText) ranges.findViewById(R.id.et_rang)).setText("和平里小区");
        ranges.findViewById(R.id.bt_add).performClick();
        waitForToast("添加成功");
        // After a successful add, the list reloads with the new range last and the input is
        // cleared. The direct API call then confirms that the server holds two ranges for user 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("和平里小区", list.getAdapter().getItem(1));
        assertEquals("", text(ranges.getWindow().getDecorView(), R.id.et_rang));
        assertEquals(2, api("Rang/index", "uId", "1").getJSONArray("result").length());
    }
}
