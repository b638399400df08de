/*
 * Shows the stored user's profile without a server request. Name, phone, company and balance come
 * from the UserBean that UserSharePreferencs returns. The avatar is loaded by the application's
 * Volley ImageLoader from IMAGE_ADDRESS plus the user's faces value.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.utils.ConstKey;
import com.selvibex.communityexpress.utils.UserSharePreferencs;
import com.selvibex.communityexpress.view.CircleImageView;

/**
 * 个人信息: the stored user's avatar, name, phone, company and balance.
 */
public class PersonMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_person_message);
        UserBean user = UserSharePreferencs.getInstance(this).getUser();
        ((TextView) findViewById(R.id.tv_name)).setText("姓名：" + user.getuName());
        ((TextView) findViewById(R.id.tv_phone)).setText("电话：" + user.getPhone());
        ((TextView) findViewById(R.id.tv_company)).setText("公司：" + user.getCompany());
        ((TextView) findViewById(R.id.tv_balance)).setText("余额：" + user.getBalance() + "元");
        CircleImageView iv_face = (CircleImageView) findViewById(R.id.iv_face);
        ImageLoader imageLoader = ((MyApplication) getApplication()).getImageLoader();
        // The image URL is the base constant with the faces value appended directly; R.drawable.my
        // shows while loading and again if the load fails.
        imageLoader.get(ConstKey.IMAGE_ADDRESS + user.getFaces(),
                ImageLoader.getImageListener(iv_face, R.drawable.my, R.drawable.my));
    }

    public void back(View view) {
        finish();
    }
}
