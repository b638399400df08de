/*
 * Lists the user's delivery ranges and lets the user add one. onCreate binds rangList to lv_rang
 * through rangAdapter and loads the list. The add button sends the trimmed text, and a 200 answer
 * clears the field and reloads the whole list from the server. Both requests go through post(),
 * which adds the stored uId and queues a Volley POST on the application's shared queue. Each
 * answer is parsed as JSON with a "resultcode" held as text, and 200 means success.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 派件范围: the user's delivery ranges (Rang/index) and adding one (Rang/add).
 */
public class DeliveryRangActivity extends Activity {
    private EditText et_rang;
    /**
     * Backing list of rangAdapter: it is only cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<String> rangList;
    private ArrayAdapter<String> rangAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_delivery_rang);
        et_rang = (EditText) findViewById(R.id.et_rang);
        rangList = new ArrayList<String>();
        rangAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rangList);
        ((ListView) findViewById(R.id.lv_rang)).setAdapter(rangAdapter);
        findViewById(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRang();
            }
        });
        getRangFromServer();
    }

    /**
     * Asks SENDAREA for the ranges, with only uId as a parameter; on 200 each entry's "rang"
     * string replaces the list, e.g. result [{"rang":"A"},{"rang":"B"}] shows two rows, A and B.
     */
    private void getRangFromServer() {
        post(ConstKey.SENDAREA, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // resultcode is parsed from a string; a non-numeric value throws
                    // NumberFormatException, which the catch below handles like any JSON error.
                    if (Integer.parseInt(jsonObject.getString("resultcode")) == 200) {
                        JSONArray result = jsonObject.getJSONArray("result");
                        // Clearing first keeps a reload after an add from duplicating the rows
                        // already shown.
                        rangList.clear();
                        for (int i = 0; i < result.length(); i++) {
                            rangList.add(result.getJSONObject(i).getString("rang"));
                        }
                        rangAdapter.notifyDataSetChanged();
                    } else {
                        DisplayUtil.showShortToast(getApplicationContext(), "获取派件范围失败");
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }
            }
        });
    }

    /**
     * Trims the input and rejects an empty or all-blank entry with a toast before any request is
     * sent.
     */
    private void addRang() {
        String rang = et_rang.getText().toString().trim();
        if (TextUtils.isEmpty(rang)) {
            DisplayUtil.showShortToast(this, "请输入派件范围");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("rang", rang);
        post(ConstKey.SENDAREAADD, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (Integer.parseInt(jsonObject.getString("resultcode")) == 200) {
                        DisplayUtil.showShortToast(getApplicationContext(), "添加成功");
                        et_rang.setText("");
                        // The new range is not inserted locally; the list is fetched again so it
                        // shows what the server holds.
                        getRangFromServer();
                    } else {
                        // The server's "error" text is appended to the toast; if that key is
                        // missing, getString throws and only the exception handler runs.
                        DisplayUtil.showShortToast(getApplicationContext(), "添加失败," + jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                }
            }
        });
    }

    /**
     * Posts the params with the user's uId added.
     */
    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // Writes uId into the caller's map, so the map passed in is changed; getParams hands this
        // same map to Volley when it builds the body.
        params.put("uId", UserSharePreferencs.getInstance(this).getUID());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, not only a timeout, shows this same toast.
                        DisplayUtil.showShortToast(getApplicationContext(), "响应服务器超时!");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        ((MyApplication) getApplication()).getmQueue().add(stringRequest);
    }

    /**
     * Takes a View so that an XML onClick attribute can call it; it only closes the screen.
     */
    public void back(View view) {
        finish();
    }
}
