/*
 * Stores the logged-in user's profile and the app version in a private preferences file, through a
 * lazily created singleton. The user id doubles as the login flag: the string "0" means logged
 * out, and both the default read and loginOut rely on it. All writes use commit, so they finish
 * before the method returns.
 */
package com.selvibex.communityexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvibex.communityexpress.bean.UserBean;

public class UserSharePreferencs {
    private static final String FILE_NAME = "config";
    private SharedPreferences sharedPreferences;
    private static UserSharePreferencs userSharePreferencs;

    private static final String UID = "uid";
    private static final String BALANCE = "balance";
    private static final String UNAME = "uName";
    private static final String PHONE = "phone";
    private static final String FACES = "faces";
    private static final String COMPANY = "company";
    private static final String VERSION = "version";

    private UserSharePreferencs(Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public synchronized static UserSharePreferencs getInstance(Context context) {
        if (userSharePreferencs == null) {
            userSharePreferencs = new UserSharePreferencs(context);
        }
        return userSharePreferencs;
    }

    //设置用户id
    public void setUID(String uid) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UID, uid);
        editor.commit();
    }

    //获取用户id
    public String getUID() {
        // Returns "0" when no id has been saved, which getLoginStatus reads as logged out.
        return sharedPreferences.getString(UID, "0");
    }

    //设置当前版本
    public void setVersion(String version) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(VERSION, version);
        editor.commit();
    }

    //获取当前版本
    public String getVersion() {
        // Falls back to "1.0" until setVersion is called; setUser never touches this value.
        return sharedPreferences.getString(VERSION, "1.0");
    }
    //存储用户信息
    public void setUser(UserBean userBean) {
        // Passing null to putString removes that key, so a null field in the bean later reads back
        // as the getter's default.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UID, userBean.getuId());
        editor.putString(UNAME, userBean.getuName());
        editor.putString(PHONE, userBean.getPhone());
        editor.putString(COMPANY, userBean.getCompany());
        editor.putString(FACES, userBean.getFaces());
        editor.putString(BALANCE, userBean.getBalance());
        editor.commit();
    }
    //获取存储的用户信息
    public UserBean getUser() {
        // Fields never stored come back as empty strings, and the id comes back as "0".
        UserBean userBean = new UserBean();
        userBean.setuId(getUID());
        userBean.setuName(sharedPreferences.getString(UNAME, ""));
        userBean.setPhone(sharedPreferences.getString(PHONE, ""));
        userBean.setCompany(sharedPreferences.getString(COMPANY, ""));
        userBean.setFaces(sharedPreferences.getString(FACES, ""));
        userBean.setBalance(sharedPreferences.getString(BALANCE, ""));
        return userBean;
    }
    //用户退出登录
    public void loginOut(){
        // Only the id is reset; name, phone, company, face and balance stay stored until the next
        // setUser.
        setUID("0");
    }
    //获取用户登录状态
    public boolean getLoginStatus(){
        // Any stored id other than "0", including an empty string, counts as logged in.
        if("0".equals(getUID())){
            return false;
        } else {
            return true;
        }
    }
}
