package com.selvibex.communityexpress.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.NearbyAgentListAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.utils.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private EditText et_search;
    private LinearLayout ll_search;
    private LinearLayout ll_close_search;
    private ListView lv_agent;
    private NearbyAgentListAdapter nearbyAgentListAdapter;
    private List<AgentBean> agentList;
    private MyApplication myApp;
    private boolean isSearch = false;// 是否正在搜索中

    private SwipeRefreshLayout swipe_refresh_continer;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        init();
        getAgentDataFromServer();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        myApp = (MyApplication) getActivity().getApplication();
        agentList = new ArrayList<>();
        swipe_refresh_continer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_continer);
        swipe_refresh_continer.setColorSchemeResources(R.color.appcolor);
        swipe_refresh_continer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isSearch) {
                    getAgentDataFromServer();
                } else {
                    swipe_refresh_continer.setRefreshing(false);
                }
            }
        });
        et_search = (EditText) rootView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchAgentDataFromServer();
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    ll_close_search.setVisibility(View.VISIBLE);
                }
            }
        });
        ll_search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        ll_close_search = (LinearLayout) rootView.findViewById(R.id.ll_close_search);
        ll_search.setOnClickListener(this);
        ll_close_search.setOnClickListener(this);
        lv_agent = (ListView) rootView.findViewById(R.id.lv_agent);
        nearbyAgentListAdapter = new NearbyAgentListAdapter(getActivity(), agentList, R.layout.listview_nearby_agent);
        lv_agent.setAdapter(nearbyAgentListAdapter);
    }

    private void getAgentDataFromServer() {
        String url = "http://www.app-server.example/index.php/App/Nearby/index";
        agentList.clear();
        nearbyAgentListAdapter.notifyDataSetChanged();
        RequestQueue mQueue = myApp.getmQueue();
        swipe_refresh_continer.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("获取到的附近代理点数据：", s);
                        try {
                            JSONObject jsonResultObject = new JSONObject(s);
                            if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
                                JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");
                                if ("[]".equals(jsonResultArray.toString())) {
                                    Toast.makeText(getActivity(), "还没有常用代理点", Toast.LENGTH_SHORT).show();
                                } else {
                                    for (int i = 0; i < jsonResultArray.length(); i++) {
                                        JSONArray jsonArray = jsonResultArray.getJSONObject(i).getJSONArray("agent");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            AgentBean agentBean = new AgentBean();
                                            agentBean.setaId(jsonArray.getJSONObject(j).getString("aid"));
                                            agentBean.setaName(jsonArray.getJSONObject(j).getString("aname"));
                                            agentBean.setaTel(jsonArray.getJSONObject(j).getString("atel"));
                                            agentBean.setDl_address(jsonArray.getJSONObject(j).getString("dl_adderss"));
                                            agentBean.setDl_trueName(jsonArray.getJSONObject(j).getString("dl_truename"));
                                            agentList.add(agentBean);
                                        }
                                    }
                                    nearbyAgentListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(getActivity(), "获取常用代理点失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        } finally {
                            swipe_refresh_continer.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                swipe_refresh_continer.setRefreshing(false);
            }
        });

        mQueue.add(stringRequest);
    }

    /**
     * 搜索代理点
     */
    private void searchAgentDataFromServer() {
        ll_close_search.setVisibility(View.VISIBLE);
        isSearch = true;
        final String seek = et_search.getText().toString().trim().toLowerCase();
        if (TextUtils.isEmpty(seek)) {
            Toast.makeText(getActivity(), "请输入要查找的内容", Toast.LENGTH_SHORT).show();
            InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_search, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            String url = "http://www.app-server.example/index.php/App/Nearby/index";
            agentList.clear();
            nearbyAgentListAdapter.notifyDataSetChanged();
            RequestQueue mQueue = myApp.getmQueue();
            swipe_refresh_continer.setRefreshing(true);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("获取到的搜索代理点数据：", s);
                            try {
                                JSONObject jsonResultObject = new JSONObject(s);
                                if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
                                    JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");
                                    if ("[]".equals(jsonResultArray.toString())) {
                                        Toast.makeText(getActivity(), "沒有搜到您想要的", Toast.LENGTH_SHORT).show();
                                    } else {
                                        for (int i = 0; i < jsonResultArray.length(); i++) {
                                            JSONArray jsonArray = jsonResultArray.getJSONObject(i).getJSONArray("agent");
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                AgentBean agentBean = new AgentBean();
                                                agentBean.setaId(jsonArray.getJSONObject(j).getString("aid"));
                                                agentBean.setaName(jsonArray.getJSONObject(j).getString("aname"));
                                                agentBean.setaTel(jsonArray.getJSONObject(j).getString("atel"));
                                                agentBean.setDl_address(jsonArray.getJSONObject(j).getString("dl_adderss"));
                                                agentBean.setDl_trueName(jsonArray.getJSONObject(j).getString("dl_truename"));
                                                agentList.add(agentBean);
                                            }
                                        }
                                        nearbyAgentListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "获取搜索结果失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            } finally {
                                swipe_refresh_continer.setRefreshing(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                    swipe_refresh_continer.setRefreshing(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("seek", seek);
                    return map;
                }
            };

            mQueue.add(stringRequest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                searchAgentDataFromServer();
                break;
            case R.id.ll_close_search:
                isSearch = false;
                et_search.setText("");
                et_search.setHint("点击输入要查找的代理点");
                getAgentDataFromServer();
                ll_close_search.setVisibility(View.GONE);
                break;
        }
    }
}
