package com.selvibex.communityexpress.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.activity.MyForgetPwdActivity;
import com.selvibex.communityexpress.activity.MyLogInActivity;
import com.selvibex.communityexpress.activity.MyMoneyActivity;
import com.selvibex.communityexpress.activity.MyRegister2Activity;
import com.selvibex.communityexpress.activity.MyRegisterActivity;
import com.selvibex.communityexpress.activity.PersonMessageActivity;
import com.selvibex.communityexpress.activity.ServiceAgreementActivity;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void myTabFollowsTheLoginAndLogsOut() {
        MainActivity main = startMain();
        View my = page(main, 3);
        // Logged out, the tab shows the no_logon block, hides the name and shows a balance of
        // 0.00.
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_logon).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mneme).getVisibility());
        assertEquals("0.00", text(my, R.id.tv_myMoney));
        for (int entry : new int[]{R.id.ll_money, R.id.ll_paisong, R.id.ll_daili, R.id.ll_message, R.id.ll_advice}) {
            // The toast record is cleared before each click, so the toast read afterwards is the
            // one that click made.
            ShadowToast.reset();
            my.findViewById(entry).performClick();
            assertEquals("请先登录帐号", ShadowToast.getTextOfLatestToast());
        }
        // The top area opens the login screen while logged out.
        my.findViewById(R.id.top_relative).performClick();
        next(MyLogInActivity.class);

        // A fresh MainActivity is started after logIn because the first one was built logged out.
        logIn();
        main = startMain();
        View loggedIn = page(main, 3);
        // The name shows only after the tab has loaded, so the test waits for it.
        waitFor(() -> loggedIn.findViewById(R.id.mneme).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(loggedIn, R.id.mneme));
        assertEquals("13800138000", text(loggedIn, R.id.phone));
        // The stored balance "100.00" is shown with the suffix 元.
        assertEquals("100.00元", text(loggedIn, R.id.tv_myMoney));
        ViewGroup badged = (ViewGroup) loggedIn.findViewById(R.id.im_message).getParent();
        waitFor(() -> badged.getChildCount() == 2);
        assertTrue(badged.getChildAt(1) instanceof BadgeView);
        assertEquals(View.VISIBLE, badged.getChildAt(1).getVisibility());
        loggedIn.findViewById(R.id.ll_money).performClick();
        next(MyMoneyActivity.class);

        // Logging out shows no_logon again, sets the push alias back to "0" and clears the stored
        // login status.
        loggedIn.findViewById(R.id.ll_tuichu).performClick();
        settle();
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.no_logon).getVisibility());
        assertEquals("0", JPushInterface.getAlias());
        assertEquals(false, UserSharePreferencs.getInstance(main).getLoginStatus());
    }

    @Test
    public void personalInfoShowsTheStoredUser() {
        logIn();
        View my = page(startMain(), 3);
        my.findViewById(R.id.top_relative).performClick();
        PersonMessageActivity person = next(PersonMessageActivity.class);
        View screen = person.getWindow().getDecorView();
        // Each field carries its label, and the balance again ends in 元.
        assertEquals("姓名：张三", text(screen, R.id.tv_name));
        assertEquals("电话：13800138000", text(screen, R.id.tv_phone));
        assertEquals("公司：顺丰速运", text(screen, R.id.tv_company));
        assertEquals("余额：100.00元", text(screen, R.id.tv_balance));
        // back is called with a null view and finishes the screen.
        person.back(null);
        assertTrue(person.isFinishing());
    }

    private MyRegisterActivity stepOne(String phone, String password) {
        MyRegisterActivity step1 = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        type(step1.getWindow().getDecorView(), R.id.et_phonenum, phone);
        shadowOf(step1).setCurrentFocus(step1.findViewById(R.id.et_phonenum));
        step1.findViewById(R.id.bt_yanzhengma).performClick();
        waitForToast("请查看短信!");
        assertTrue(text(step1.getWindow().getDecorView(), R.id.bt_yanzhengma).endsWith("秒后重发"));
        type(step1.getWindow().getDecorView(), R.id.et_yanzhengma, backend.verificationCode(phone));
        type(step1.getWindow().getDecorView(), R.id.et_pwd, password);
        step1.findViewById(R.id.bt_next).performClick();
        return step1;
    }

    private MyRegister2Activity stepTwo(Intent intent) {
        MyRegister2Activity step2 = Robolectric.buildActivity(MyRegister2Activity.class, intent).setup().get();
        View screen = step2.getWindow().getDecorView();
        type(screen, R.id.et_phonenum, "李雷");
        type(screen, R.id.et_id, "11010519491231002X");
        type(screen, R.id.et_area, "和平里小区");
        ListView companies = screen.findViewById(R.id.lv_gongsi);
        screen.findViewById(R.id.et_gongsi).performClick();
        waitFor(() -> companies.getChildCount() == 3);
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        return step2;
    }

    @Test
    public void registeringInTwoStepsMakesAnAccountThatLogsIn() throws Exception {
        MyRegisterActivity step1 = stepOne("13911112222", "secret1");
        Intent second = shadowOf(step1).getNextStartedActivity();
        assertEquals("13911112222", second.getStringExtra("phone"));
        // new Intent(second) copies the intent, so the wrong code "000000" replaces the real one
        // only in the copy; second is reused unchanged below.
        MyRegister2Activity wrongCode = stepTwo(new Intent(second).putExtra("code", "000000"));
        wrongCode.findViewById(R.id.bt_register).performClick();
        waitForToast("注册失败,验证码错误");
        // With the wrong code, registration fails and step two stays open.
        assertFalse(wrongCode.isFinishing());
        MyRegister2Activity step2 = stepTwo(second);
        View screen = step2.getWindow().getDecorView();
        // The picked row fills the company field.
        assertEquals("圆通速递", text(screen, R.id.et_gongsi));
        screen.findViewById(R.id.tv_xieyi).performClick();
        next(ServiceAgreementActivity.class);

        screen.findViewById(R.id.bt_register).performClick();
        waitForToast("注册成功!");
        assertTrue(step2.isFinishing());
        // Hands step two's result back to step one, which then finishes too.
        shadowOf(step1).receiveResult(second, shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
        assertTrue(step1.isFinishing());
        assertEquals("200", api("User/login/phone/13911112222/passWord/secret1").getString("resultcode"));
        assertEquals("圆通速递", api("Personal/index/uId/2").getJSONObject("result").getString("company"));
        assertEquals("和平里小区", api("Rang/index", "uId", "2").getJSONArray("result").getJSONObject(0).getString("rang"));
    }

    @Test
    public void registrationChecksItsFields() throws Exception {
        MyRegisterActivity step1 = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        View screen = step1.getWindow().getDecorView();
        // The phone, code and password are checked in that order, and each click stops at the
        // first failure.
        type(screen, R.id.et_phonenum, "17911112222");
        step1.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phonenum, "13911112222");
        step1.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_yanzhengma, "123456");
        // A 5-character password is one short of the 6 required.
        type(screen, R.id.et_pwd, "12345");
        step1.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入至少6位密码!", ShadowToast.getTextOfLatestToast());

        // Step two is started directly with its extras, without step one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRegister2Activity.class)
                .putExtra("phone", "13911112222").putExtra("code", "123456").putExtra("pwd", "secret1");
        MyRegister2Activity step2 = Robolectric.buildActivity(MyRegister2Activity.class, intent).setup().get();
        View form = step2.getWindow().getDecorView();
        // An empty form fails first on the name.
        form.findViewById(R.id.bt_register).performClick();
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_phonenum, "李雷");
        // This number has the same first 17 characters as the one stepTwo uses, so it passes every
        // IsId check except the check digit, and that message is shown.
        type(form, R.id.et_id, "110105194912310021");
        ((android.widget.TextView) form.findViewById(R.id.et_gongsi)).setText("圆通速递");
        type(form, R.id.et_area, "和平里小区");
        form.findViewById(R.id.bt_register).performClick();
        assertEquals("身份证号码校验位错误。", ShadowToast.getTextOfLatestToast());
        // After settling, the account still does not exist: login answers 101, not the 200 a
        // registered account gets.
        settle();
        assertEquals("101", api("User/login/phone/13911112222/passWord/secret1").optString("resultcode"));
    }

    private MyForgetPwdActivity reset(String code) {
        MyForgetPwdActivity screen = Robolectric.buildActivity(MyForgetPwdActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.et_phonenum, "13800138000");
        screen.findViewById(R.id.bt_yanzhengma).performClick();
        waitFor(() -> backend.verificationCode("13800138000") != null);
        // A null code means the real one is used.
        type(screen.getWindow().getDecorView(), R.id.et_yanzhengma, code == null ? backend.verificationCode("13800138000") : code);
        // The new password contains a slash and a space; logging in with it later shows it was
        // stored unchanged.
        type(screen.getWindow().getDecorView(), R.id.et_pwd, "new/pass 1");
        screen.findViewById(R.id.bt_getback).performClick();
        return screen;
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheLoggedCode() throws Exception {
        MyForgetPwdActivity screen = reset(null);
        waitForToast("修改成功!");
        assertTrue(screen.isFinishing());
        // The old password 123456 now gets 102.
        assertEquals("102", api("User/login/phone/13800138000/passWord/123456").getString("resultcode"));
        MyLogInActivity login = Robolectric.buildActivity(MyLogInActivity.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.et_phonenum, "13800138000");
        type(login.getWindow().getDecorView(), R.id.et_pwd, "new/pass 1");
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登录成功!");
    }

    @Test
    public void passwordResetChecksPhoneLengthAndCode() throws Exception {
        MyForgetPwdActivity screen = Robolectric.buildActivity(MyForgetPwdActivity.class).setup().get();
        // The phone is checked before the password, and both are checked before any request.
        screen.findViewById(R.id.bt_getback).performClick();
        assertEquals("手机号码不正确!", ShadowToast.getTextOfLatestToast());
        type(screen.getWindow().getDecorView(), R.id.et_phonenum, "13800138000");
        screen.findViewById(R.id.bt_getback).performClick();
        assertEquals("请输入密码,不少于6位!", ShadowToast.getTextOfLatestToast());
        reset("000000");
        waitForToast("修改密码失败\n验证码错误");
        // With the wrong code, the old password still logs in with 200.
        assertEquals("200", api("User/login/phone/13800138000/passWord/123456").getString("resultcode"));
    }
}
