/*
 * Drives the login screen under Robolectric with a fixed phone number and a given password, then
 * checks the outcome. A correct password shows the success toast, closes the screen, stores the
 * returned user and sets the JPush alias to the phone number. A wrong one shows the server's error
 * toast and leaves the stored login status false.
 */
package com.selvibex.communityexpress.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.selvibex.communityexpress.AppTestCase;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.MyLogInActivity;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogInTest extends AppTestCase {

    /**
     * Types the password and presses login without waiting for a reply, so each caller waits for
     * the toast before checking results.
     */
    private MyLogInActivity logIn(String password) {
        MyLogInActivity activity = Robolectric.buildActivity(MyLogInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phonenum)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordStoresTheUserAndAliasesPush() {
        MyLogInActivity activity = logIn("123456");
        waitForToast("登录成功!");
        assertEquals(true, activity.isFinishing());
        assertEquals("张三", UserSharePreferencs.getInstance(activity).getUser().getuName());
        assertEquals("13800138000", JPushInterface.getAlias());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        MyLogInActivity activity = logIn("654321");
        waitForToast("登录失败,密码错误");
        assertEquals(false, UserSharePreferencs.getInstance(activity).getLoginStatus());
    }
}
