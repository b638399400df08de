/*
 * Displays one message passed as the "message" extra of its intent. Title, content and time go
 * into text views. The image is loaded through the application's shared Volley ImageLoader unless
 * its value is the string "null". Opening the message records its id with DBManager, and
 * MessageActivity compares those ids when it resumes.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.MessageBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.ExceptionUtil;

public class MessageDetailActivity extends Activity {
    private TextView tv_message_title;
    private TextView tv_content;
    private TextView tv_mTime;
    private ImageView iv_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_detail);

        Bundle bundle = getIntent().getExtras();
        MessageBean messageBean = (MessageBean) bundle.get("message");
        init(messageBean);

    }

    private void init(MessageBean messageBean) {

        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_mTime = (TextView) findViewById(R.id.tv_mTime);
        iv_img = (ImageView) findViewById(R.id.iv_img);


        tv_message_title.setText(messageBean.getTitle());
        tv_content.setText(messageBean.getContent());
        tv_mTime.setText(messageBean.getmTime());
        // Compares against the literal "null" that MessageActivity stores when it parses messages.
        // icon_default serves as both the loading image and the error image.
        if (!"null".equals(messageBean.getImage())) {
            try {
                ImageLoader imageLoader = ((MyApplication) getApplication()).getImageLoader();
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv_img,
                        R.drawable.icon_default, R.drawable.icon_default);
                imageLoader.get(messageBean.getImage(), listener);
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
        }
        // Runs whether or not the image arrives, because the load is asynchronous and any
        // exception from starting it is caught above.
        DBManager.getInStance(this)
                .insertMessageInfoInto(messageBean.getId());
    }

    public void back(View view) {
        finish();
    }




}
