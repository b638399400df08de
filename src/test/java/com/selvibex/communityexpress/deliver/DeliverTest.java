/*
 * Covers the delivery flow on the home page: entering recipient numbers, which are stored in the
 * local database, confirming them into an order, and paying for it. deliverTab opens the delivery
 * section of page 0, and db reaches the DBManager that the screens also read, so assertions check
 * what the UI persisted. The confirm screen is driven through the intent the home page starts. The
 * payment tests build PayMoneyActivity from an order created through the API, and the last two
 * tests load the delivered-orders list, its paging and its empty state.
 */
package com.selvibex.communityexpress.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.CommonAgentActivity;
import com.selvibex.communityexpress.activity.ConfirmOrderActivity;
import com.selvibex.communityexpress.activity.PayExplainActivity;
import com.selvibex.communityexpress.activity.PayMoneyActivity;
import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.bean.AlreadyDeliveryBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.db.DatabaseHelper;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DeliverTest extends AppTestCase {

    /**
     * Clicking cb_delivery shows page 0's delivery input, with the number field and the confirm
     * button.
     */
    private static View deliverTab() {
        View home = page(startMain(), 0);
        home.findViewById(R.id.cb_delivery).performClick();
        return home;
    }

    private static DBManager db() {
        return DBManager.getInStance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void recipientNumbersAreStoredListedDeletedAndCleared() {
        View home = deliverTab();
        EditText number = home.findViewById(R.id.et_phone_number);
        // Setting the text alone stores a valid number, with no button press, and each addition is
        // confirmed by a toast.
        number.setText("13912345678");
        assertEquals("新增号码成功", ShadowToast.getTextOfLatestToast());
        number.setText("13912345679");
        number.setText("13912345670");
        assertEquals(Arrays.asList("13912345678", "13912345679", "13912345670"), db().getDeliveryPhoneNumberList());
        // tv_num reads one more than the stored count: three numbers show 4, and after clearing it
        // shows 1.
        assertEquals("4", text(home, R.id.tv_num));

        // This eleven-digit text is rejected with a toast and nothing is stored, so the count
        // stays at three.
        number.setText("12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(3, db().getDeliveryPhoneNumberList().size());

        // The list sits in a ScrollView: it is as tall as its rows, so every number shows.
        ListView list = home.findViewById(R.id.lv_phone_number);
        settle();
        assertEquals(3, list.getChildCount());
        // The last row's bottom matching the list height means no row is cut off.
        assertEquals(list.getHeight(), list.getChildAt(2).getBottom());
        View firstRow = list.getChildAt(0);
        // After the row is clicked, its delete icon removes the first number from both the
        // database and the adapter, leaving two.
        list.performItemClick(firstRow, 0, 0);
        firstRow.findViewById(R.id.iv_delete_phone_number).performClick();
        assertEquals(Arrays.asList("13912345679", "13912345670"), db().getDeliveryPhoneNumberList());
        assertEquals(2, list.getAdapter().getCount());

        home.findViewById(R.id.tv_empty).performClick();
        assertEquals(0, db().getDeliveryPhoneNumberList().size());
        assertEquals("1", text(home, R.id.tv_num));

        // A raised database version drops and makes the tables again.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Upgrading from 1 to 2 on the live database must leave usable tables; a fresh insert that
        // reads back alone shows this.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        db().insertNewPhoneNumberToDeliveryPhoneNumber("13912345678");
        assertEquals(Arrays.asList("13912345678"), db().getDeliveryPhoneNumberList());
    }

    @Test
    public void confirmingNeedsALoginAndNumbersThenTheOrderOpensPayment() {
        View home = deliverTab();
        home.findViewById(R.id.btn_confirm).performClick();
        // Confirm checks the login before the numbers: without a login the login toast shows, and
        // after login an empty number list gets its own toast.
        assertEquals("你还没有登录账号", ShadowToast.getTextOfLatestToast());
        logIn();
        home.findViewById(R.id.btn_confirm).performClick();
        assertEquals("您还没有输入收件人电话", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_phone_number)).setText("13912345678");
        ((EditText) home.findViewById(R.id.et_phone_number)).setText("13912345679");
        home.findViewById(R.id.btn_confirm).performClick();

        // The confirm screen is built from the intent the home page started, so it receives the
        // same extras.
        ActivityController<ConfirmOrderActivity> controller = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ConfirmOrderActivity confirm = controller.get();
        View screen = confirm.getWindow().getDecorView();
        assertEquals("2件", text(screen, R.id.tv_num));
        // Two numbers at 0.4 each give 0.8, shown with one decimal.
        assertEquals("总计：￥0.8", text(screen, R.id.tv_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_choose_agent).getVisibility());
        screen.findViewById(R.id.tv_confirm_order).performClick();
        // With no default agent stored, confirming is refused with a toast.
        assertEquals("你还没代理点可以送！", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_address).performClick();
        Intent choose = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CommonAgentActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("1", choose.getStringExtra("daili"));
        // payExplain is a click handler called directly with a null view; the page it opens states
        // the 0.4 per-parcel rate.
        confirm.payExplain(null);
        assertTrue(text(next(PayExplainActivity.class).getWindow().getDecorView(), R.id.tv_pay_explain).contains("0.4元/件"));

        AgentBean agent = new AgentBean();
        agent.setaId("1");
        agent.setaName("阳光花园代理点");
        db().addNewDefaultAgent(agent);
        // Pausing and resuming makes the screen read the default agent that was just written to
        // the database.
        controller.pause().resume();
        assertEquals("阳光花园代理点", text(screen, R.id.tv_agent_name));
        screen.findViewById(R.id.tv_confirm_order).performClick();
        waitForToast("订单提交成功");
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayMoneyActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives the amount with two decimals, 0.80, unlike the one-decimal
        // total on screen; submitting also empties the stored numbers.
        assertEquals("0.80", pay.getStringExtra("Dmoney"));
        assertEquals("unpaid", backend.orderStatus(pay.getStringExtra("Dnumber")));
        assertEquals(0, db().getDeliveryPhoneNumberList().size());
    }

    @Test
    public void priceIsTheParcelCountTimesZeroPointFourToOneDecimal() {
        for (String number : new String[]{"13900000001", "13900000002", "13900000003"}) {
            db().insertNewPhoneNumberToDeliveryPhoneNumber(number);
        }
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class).setup().get();
        // Three numbers at 0.4 each give 1.2, and no login is needed to open the confirm screen.
        assertEquals("总计：￥1.2", text(confirm.getWindow().getDecorView(), R.id.tv_price));
    }

    /**
     * Creates an order for user 1 at agent 1 with one recipient through the API, then opens the
     * payment screen with the same order number and amount extras the confirm screen passes.
     */
    private PayMoneyActivity payScreen() throws Exception {
        logIn();
        JSONObject order = api("Send/sendorder", "kuid", "1", "aid", "1", "dphone", "[\"13912345678\"]")
                .getJSONObject("result");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyActivity.class)
                .putExtra("Dnumber", order.getString("Dnumber")).putExtra("Dmoney", order.getString("Dmoney"));
        return Robolectric.buildActivity(PayMoneyActivity.class, intent).setup().get();
    }

    private static void pay(PayMoneyActivity screen, int way, String password) {
        // A way of 0 skips choosing a payment method, for the checks that need none selected.
        if (way != 0) {
            screen.findViewById(way).performClick();
        }
        ((EditText) screen.findViewById(R.id.ed_paw)).setText(password);
        screen.findViewById(R.id.bt_pay).performClick();
    }

    @Test
    public void payingByBalanceDebitsTheAccount() throws Exception {
        PayMoneyActivity screen = payScreen();
        pay(screen, R.id.ll_balance, "123456");
        waitForToast("支付成功！");
        assertTrue(screen.isFinishing());
        // The stored user's balance changes only after the reply, so the test waits: 100.00 minus
        // one parcel at 0.40 leaves 99.60.
        waitFor(() -> "99.60".equals(UserSharePreferencs.getInstance(screen).getUser().getBalance()));
        assertEquals("99.60", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
    }

    @Test
    public void payingChecksPasswordAndMethod() throws Exception {
        PayMoneyActivity screen = payScreen();
        // Each of these checks is answered at once with a toast: a five-digit password, then no
        // method chosen, then the ll_weixin option; only the wrong balance password needs a server
        // reply.
        pay(screen, 0, "12345");
        assertEquals("请输入六位有效密码", ShadowToast.getTextOfLatestToast());
        pay(screen, 0, "123456");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay(screen, R.id.ll_weixin, "123456");
        assertEquals("暂时不支持微信支付", ShadowToast.getTextOfLatestToast());
        pay(screen, R.id.ll_balance, "654321");
        waitForToast("支付密码错误");
        assertEquals("100.00", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
    }

    @Test
    public void alipayAnswersUnpaidAndTheFailureIsReported() throws Exception {
        PayMoneyActivity screen = payScreen();
        String number = screen.getIntent().getStringExtra("Dnumber");
        pay(screen, R.id.ll_zfbao, "123456");
        // Paying with the ll_zfbao option leaves the order marked not paid on the backend, and the
        // screen reports the failure.
        waitFor(() -> "not paid".equals(backend.orderStatus(number)));
        waitForToast("支付失败");
        // After settling, the failure toast is still the latest one, so nothing later replaces it,
        // and the screen stays open.
        settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("100.00", api("Personal/index/uId/1").getJSONObject("result").getString("balance"));
    }

    @Test
    public void deliveredListShowsTenDaysAPageAndRefreshes() throws Exception {
        logIn();
        View home = page(startMain(), 0);
        ListView list = home.findViewById(R.id.lv_AlreadyDelivery);
        // The adapter holds ten orders plus one extra item, tv_status shows the loading text, and
        // the first item is the newest day.
        waitFor(() -> list.getAdapter().getCount() == 10 + 1);
        assertEquals("2026-12-14", ((AlreadyDeliveryBean) list.getAdapter().getItem(0)).getTime());
        assertEquals("正在加载", text(home.getRootView(), R.id.tv_status));

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Selecting the last item and reporting an idle scroll state loads the next page, which
        // adds two more orders.
        list.setSelection(list.getCount() - 1);
        settle();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 12 + 1);

        // A new order paid by balance through the API must appear first after the refresh, which
        // resets the list to its first page of ten.
        String number = api("Send/sendorder", "kuid", "1", "aid", "2", "dphone", "[\"13912345678\"]")
                .getJSONObject("result").getString("Dnumber");
        api("Send/sendpay", "dnumber", number, "waypay", "1", "pwd", "123456");
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_continer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 10 + 1 && !refresh.isRefreshing());
        assertEquals("13912345678", ((AlreadyDeliveryBean) list.getAdapter().getItem(0)).getExpress().get(0).getPhone());
    }

    @Test
    public void deliveredListShowsTheEmptyViewWhenThereIsNothing() {
        // Without a login, once the refresh spinner stops, the empty view shows and the list is
        // hidden.
        View home = page(startMain(), 0);
        waitFor(() -> !((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_continer)).isRefreshing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_delivery_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lv_AlreadyDelivery).getVisibility());
    }
}
