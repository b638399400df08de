/*
 * Exercises the wallet screens against the inherited test backend: the balance and expense list,
 * recharging and withdrawing, each after logIn. Server state is changed and read back directly
 * through api(...), so each test can check that what the app shows matches what the server holds.
 * Withdrawal depends on the weekday, so withdrawOn fixes Calendar.getInstance with a Mockito
 * static mock while the screen is created. withdraw then fills the form and submits it.
 * Asynchronous answers are awaited with waitFor and waitForToast, and input checks are read from
 * the latest toast at once.
 */
package com.selvibex.communityexpress.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.MyMoneyActivity;
import com.selvibex.communityexpress.activity.RechargeActivity;
import com.selvibex.communityexpress.activity.WithdrawDepositActivity;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.mockito.Answers;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsBalanceAndExpensesAndLinksOn() throws Exception {
        logIn();
        ActivityController<MyMoneyActivity> controller = Robolectric.buildActivity(MyMoneyActivity.class).setup();
        MyMoneyActivity wallet = controller.get();
        ListView expenses = wallet.findViewById(R.id.lv_moneydetail);
        // The balance arrives from the server after setup, and the seeded account is expected to
        // start at 100.00.
        waitFor(() -> expenses.getAdapter() != null && text(wallet.getWindow().getDecorView(), R.id.tv_money).equals("100.00元"));
        // Withdraws 30 on the server, outside the app, so the screen can only show it by fetching
        // again.
        api("Cash/index", "uId", "1", "cmoney", "30", "waypay", "1", "waynum", "alice@example.com");
        // Pausing and resuming must make the screen reload, bringing the shown amount to 70.00 and
        // the expense list to that one entry.
        controller.pause().resume();
        waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.tv_money).equals("70.00元"));
        assertEquals(1, expenses.getAdapter().getCount());
        assertEquals("充值", text(expenses.getAdapter().getView(0, null, expenses), R.id.tv_action));
        // The recharge and withdraw rows are expected to start RechargeActivity and
        // WithdrawDepositActivity respectively.
        wallet.findViewById(R.id.ll_chongzhi).performClick();
        next(RechargeActivity.class);
        wallet.findViewById(R.id.ll_tixian).performClick();
        next(WithdrawDepositActivity.class);
    }

    @Test
    public void rechargeByAlipayIsAnsweredUnpaidAndReported() throws Exception {
        logIn();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The checks run in a fixed order: amount first, then payment method, then the refusal of
        // WeChat. Each failure is a toast right after the click.
        recharge.findViewById(R.id.bt_recharge).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.money_2).performClick();
        recharge.findViewById(R.id.bt_recharge).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        recharge.findViewById(R.id.ll_weixin).performClick();
        recharge.findViewById(R.id.bt_recharge).performClick();
        assertEquals("暂时不支持微信付款", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.ll_zfbao).performClick();
        recharge.findViewById(R.id.bt_recharge).performClick();
        // The order number is kept only in a private field, so it is read by reflection in order
        // to ask the server about that order.
        Field orderId = RechargeActivity.class.getDeclaredField("orderId");
        orderId.setAccessible(true);
        // The wait ends once the app has an order and has reported its payment as failed, which
        // the server records as not paid.
        waitFor(() -> {
            try {
                return orderId.get(recharge) != null && "not paid".equals(backend.orderStatus((String) orderId.get(recharge)));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        waitForToast("支付失败");
        // After settle the failure toast must still be the latest, the screen must stay open and
        // the server balance must be unchanged.
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        assertEquals("100.00", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
    }

    /**
     * Opens the withdraw screen with the clock at the given day of the week (GMT+8).
     */
    private static WithdrawDepositActivity withdrawOn(int dayOfWeek) {
        // The instant is built with the real Calendar before any mock exists: a fixed noon in
        // GMT+8, moved to the wanted weekday within that week.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        day.set(2026, Calendar.DECEMBER, 14, 12, 0);
        day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        long millis = day.getTimeInMillis();
        // CALLS_REAL_METHODS keeps every other static Calendar method real, and only the
        // no-argument getInstance is redirected.
        try (MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Answers.CALLS_REAL_METHODS)) {
            calendar.when(Calendar::getInstance).thenAnswer(call -> {
                // callRealMethod builds a genuine calendar, so the answer neither recurses nor
                // returns a mock; only its time is moved.
                Calendar now = (Calendar) call.callRealMethod();
                now.setTimeInMillis(millis);
                return now;
            });
            // The mock lives only inside the try block, so the screen has to read the day while it
            // is created; once setup returns, Calendar.getInstance is real again.
            return Robolectric.buildActivity(WithdrawDepositActivity.class).setup().get();
        }
    }

    private static void withdraw(WithdrawDepositActivity screen, String amount, String account, int way) {
        ((EditText) screen.findViewById(R.id.deposit_money)).setText(amount);
        ((EditText) screen.findViewById(R.id.account)).setText(account);
        // A way of 0 leaves the withdrawal method unselected, which is how the check for a missing
        // method is reached.
        if (way != 0) {
            screen.findViewById(way).performClick();
        }
        screen.findViewById(R.id.bt_money_ok).performClick();
    }

    @Test
    public void withdrawingOnFridayLowersTheBalance() throws Exception {
        logIn();
        WithdrawDepositActivity screen = withdrawOn(Calendar.FRIDAY);
        withdraw(screen, "30", "alice@example.com", R.id.ll_zfbao);
        // ProgressDialog is an AlertDialog too, so it is excluded in order to wait for the result
        // dialog itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the result dialog closes the screen, and the new balance must then be the
        // same in the locally stored user and on the server.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals("70.00", UserSharePreferencs.getInstance(screen).getUser().getBalance());
        assertEquals("70.00", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
    }

    @Test
    public void withdrawingChecksTheDayAmountAccountAndWay() throws Exception {
        logIn();
        WithdrawDepositActivity friday = withdrawOn(Calendar.FRIDAY);
        // The order of the checks is: a number is required, then a positive amount not above the
        // 100.00 balance, then an account, then a withdrawal method.
        withdraw(friday, "abc", "alice@example.com", 0);
        assertEquals("请正确输入提现金额", ShadowToast.getTextOfLatestToast());
        withdraw(friday, "0", "alice@example.com", 0);
        assertEquals("提现金额不正确", ShadowToast.getTextOfLatestToast());
        // Both range failures give the same text, so the toasts are cleared first; otherwise the
        // next assertion could pass on the toast left by the 0 case.
        ShadowToast.reset();
        withdraw(friday, "100.01", "alice@example.com", 0);
        assertEquals("提现金额不正确", ShadowToast.getTextOfLatestToast());
        withdraw(friday, "30", "", 0);
        assertEquals("提现账户不能为空", ShadowToast.getTextOfLatestToast());
        withdraw(friday, "30", "alice@example.com", 0);
        assertEquals("请选择体现方式！", ShadowToast.getTextOfLatestToast());

        // On Thursday a valid form is still refused with a toast, the button is not clickable, and
        // the server balance stays at 100.00.
        WithdrawDepositActivity thursday = withdrawOn(Calendar.THURSDAY);
        withdraw(thursday, "30", "alice@example.com", R.id.ll_zfbao);
        assertEquals("今日不可提现", ShadowToast.getTextOfLatestToast());
        assertFalse(thursday.findViewById(R.id.bt_money_ok).isClickable());
        assertEquals("100.00", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
        // The Friday screen built earlier keeps its button clickable, so building the Thursday
        // screen did not change it.
        assertTrue(friday.findViewById(R.id.bt_money_ok).isClickable());
    }
}
