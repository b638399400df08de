/*
 * Shows the parcels waiting at one agent. onCreate reads the "idJson" extra and posts it as the
 * "id" parameter to DAIQUJIANXIANGQING on the application's Volley queue. On a 200 resultcode,
 * Gson turns the "result" object into a HasNotPickUpDetailBean. Its count and total fee fill the
 * two header texts, and its express list feeds HasNotPickUpDetailAdapter. Other codes and network
 * errors only show a toast.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.HasNotPickUpDetailAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.HasNotPickUpDetailBean;
import com.selvibex.communityexpress.utils.ConstKey;
import com.selvibex.communityexpress.utils.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 待取件详情: the parcels waiting at one agent, whose ids arrive as the JSON array extra "idJson".
 */
public class HasNotPickUpDetailActivity extends Activity {
    private TextView tv_count;
    private TextView tv_sumprice;
    private ListView lv_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_has_not_pick_up_detail);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_sumprice = (TextView) findViewById(R.id.tv_sumprice);
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        // The extra string is passed through unchanged; it is not parsed or checked here.
        getDetailFromServer(getIntent().getStringExtra("idJson"));
    }

    private void getDetailFromServer(final String idJson) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConstKey.DAIQUJIANXIANGQING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Logs the whole raw answer at error level on every response.
                        Log.e("获取到的待取件详情：", s);
                        try {
                            JSONObject jsonResultObject = new JSONObject(s);
                            // resultcode is read as a string and parsed; a missing key or a
                            // non-numeric value throws into the catch, and no toast is shown.
                            if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
                                // Only the "result" object is serialised again and handed to Gson,
                                // which fills the bean's fields by matching names.
                                HasNotPickUpDetailBean detail = new Gson().fromJson(
                                        jsonResultObject.getJSONObject("result").toString(), HasNotPickUpDetailBean.class);
                                // The values are inserted as given, unformatted: count "3" and
                                // sumprice "12" show 共3件 and 总运费:12.
                                tv_count.setText("共" + detail.getCount() + "件");
                                tv_sumprice.setText("总运费:" + detail.getSumprice());
                                // A new adapter is set on each successful response instead of
                                // updating an existing one.
                                lv_detail.setAdapter(new HasNotPickUpDetailAdapter(HasNotPickUpDetailActivity.this, detail.getExpress()));
                            } else {
                                Toast.makeText(HasNotPickUpDetailActivity.this, "获取待取件详情失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(HasNotPickUpDetailActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", idJson);
                return map;
            }
        };
        ((MyApplication) getApplication()).getmQueue().add(stringRequest);
    }

    public void back(View view) {
        finish();
    }
}
