/*
 * Sends the user's feedback text to SUBSERVICE. The submit button trims the input, rejects it when
 * empty, and queues a Volley POST on the application's shared queue carrying the stored uId and
 * the content. A resultcode of 200 thanks the user and closes the screen. Any other code shows the
 * server's error text, and a network error shows a timeout toast.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.utils.ConstKey;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈: sends the user's suggestion to Suggest/index.
 */
public class FeedbackActivity extends Activity {
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        et_content = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // content is final so that the anonymous getParams override can read it when Volley builds
        // the request body.
        final String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            DisplayUtil.showShortToast(this, "请输入反馈内容");
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstKey.SUBSERVICE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // resultcode is read as a string and parsed; a missing key or a
                            // non-number throws and goes to ExceptionUtil, leaving the screen open
                            // with no toast.
                            if (Integer.parseInt(jsonObject.getString("resultcode")) == 200) {
                                DisplayUtil.showShortToast(getApplicationContext(), "提交成功，谢谢您的反馈");
                                // Closing only after a 200 answer keeps the typed text on screen
                                // for a retry when submission fails.
                                finish();
                            } else {
                                DisplayUtil.showShortToast(getApplicationContext(), "提交失败," + jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DisplayUtil.showShortToast(getApplicationContext(), "响应服务器超时!");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds a fresh map on each call and reads uId from preferences when Volley asks
                // for the body, not when the button was pressed.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uId", UserSharePreferencs.getInstance(FeedbackActivity.this).getUID());
                map.put("content", content);
                return map;
            }
        };
        ((MyApplication) getApplication()).getmQueue().add(stringRequest);
    }

    public void back(View view) {
        finish();
    }
}
