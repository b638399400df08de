/*
 * Shows the user's parcels under two tabs: pending pickups and already picked-up history. On every
 * resume, both lists are reloaded by form-encoded Volley POSTs that carry the user id. The pending
 * response fills a list backing the adapter and a map from aid to bean. The adapter reports new
 * items and selection back through the listener callbacks, which toggle the red dots and the
 * submit button. Submitting opens a confirm dialog, turns the selected aids into parcel ids
 * through the map, posts them as one JSON array, and on success reloads both lists. myApp is set
 * only in initData, so the fetch methods depend on onResume having run first.
 */
package com.selvibex.communityexpress.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.HasNotPickUpDetailActivity;
import com.selvibex.communityexpress.activity.MainActivity;
import com.selvibex.communityexpress.adapter.HasNotPickUpAdapter;
import com.selvibex.communityexpress.adapter.HasPickedUpAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.HasNotPickedUpBean;
import com.selvibex.communityexpress.bean.HasPickedUpBean;
import com.selvibex.communityexpress.bean.HasPickedUpExpressBean;
import com.selvibex.communityexpress.listener.HasNotPickUpListener;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.PickUpMarkSharePreferencs;
import com.selvibex.communityexpress.utils.UserSharePreferencs;
import com.selvibex.communityexpress.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own HasNotPickUpListener: the pending adapter is built with this fragment, and its
 * callbacks drive the red dots and the submit button state below.
 */
public class PickUpFragment extends Fragment implements HasNotPickUpListener {

    //未取件Tab控件
    private CheckBox cb_hasNotPickedUp, cb_HasPickedUp;
    /**
     * Containers for the two tabs; the checkbox listeners show one and hide the other.
     */
    private View include_hasNotPickUp, include_hasPickedUp;


    /**
     * srl_no_hasnotPickedUp_info is the empty-state view shown when the pending list is hidden;
     * both layouts refresh only the pending list.
     */
    private SwipeRefreshLayout srl_no_hasnotPickedUp_info, hasNotPickUpRefresh;
    private RelativeLayout ll_hasNotPickedUp;
    private ListView lv_hasNotPickUp;
    private Button bt_pickUp;
    private ImageView iv_title_newMsg;


    //已取件
    private SwipeRefreshLayout srl_no_hasPickedUp_info;

    /**
     * Backs hasNotPickUpAdapter by reference; it is cleared at the start of every pending fetch
     * and refilled in place.
     */
    private ArrayList<HasNotPickedUpBean> hasNotPickedUpBeenList;
    /**
     * Backs hasPickedUpAdapter by reference; unlike the pending list, it is cleared only when a
     * non-empty result arrives.
     */
    private ArrayList<HasPickedUpBean> hasPickedUpBeenList;
    /**
     * Maps aid to its bean so the submit handler can expand selected aids into parcel ids; entries
     * are put here, never cleared, and a later load with the same aid replaces the bean.
     */
    private HashMap<String, HasNotPickedUpBean> hasNotPickedUpBeanHashMap;
    private HasNotPickUpAdapter hasNotPickUpAdapter;
    private HasPickedUpAdapter hasPickedUpAdapter;

    private Intent intent;
    private View rootView;
    private MainActivity mainActivity;
    private MyApplication myApp;
    private PinnedHeaderListView lv_hasPickedUp;
    /**
     * Shared by showDialog, which creates it, and commitPickUpDataToServer, which dismisses it.
     */
    private AlertDialog dialog;

    /**
     * Set at the end of onCreateView and used by the network callbacks for toasts and the progress
     * dialog.
     */
    Context context;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists must exist before initAdapter, because the adapters keep these exact
        // references and later updates mutate them in place.
        rootView = inflater.inflate(R.layout.fragment_pickup, container, false);
        hasNotPickedUpBeenList = new ArrayList<>();
        hasPickedUpBeenList = new ArrayList<>();
        hasNotPickedUpBeanHashMap = new HashMap<>();
        initView();

        initAdapter();


        // Set after the views so the async callbacks have a Context; getActivity() is used
        // directly elsewhere.
        context = getActivity();
        return rootView;
    }

    /**
     * Runs from onResume, so both lists reload each time the fragment comes back, including after
     * returning from the detail screen.
     */
    private void initData() {
        myApp = (MyApplication) getActivity().getApplication();
        //从服务器获取未取件信息
        getHasNotPickUpDataFromServer();
        //从服务器获取已取件信息
        getHasPickedUpDataFromServer();
    }

    /**
     * Binds each list view to its adapter over the shared lists; the pending adapter also gets
     * this fragment as its listener.
     */
    private void initAdapter() {
        //初始化适配器
        hasNotPickUpAdapter = new HasNotPickUpAdapter(hasNotPickedUpBeenList, R.layout.item_pickup, getActivity(), this);
        lv_hasNotPickUp.setAdapter(hasNotPickUpAdapter);


        //初始化已取件信息适配器
        hasPickedUpAdapter = new HasPickedUpAdapter(getActivity(), hasPickedUpBeenList, R.layout.header_haspickup, R.layout.item_haspickup);
        lv_hasPickedUp.setAdapter(hasPickedUpAdapter);

    }

    /**
     * Looks up all views, resets the submit button and red dots to their idle state, and wires the
     * tab, refresh, item-click and submit listeners.
     */
    private void initView() {
        //待取件页控件
        cb_hasNotPickedUp = (CheckBox) rootView.findViewById(R.id.cb_hasNotPickedUp);
        cb_HasPickedUp = (CheckBox) rootView.findViewById(R.id.cb_HasPickedUp);
        include_hasNotPickUp = rootView.findViewById(R.id.include_hasNotPickUp);
        srl_no_hasnotPickedUp_info = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_no_hasnotPickedUp_info);
        hasNotPickUpRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_hasNotPickUpRefresh);
        ll_hasNotPickedUp = (RelativeLayout) rootView.findViewById(R.id.ll_hasNotPickedUp);
        lv_hasNotPickUp = (ListView) rootView.findViewById(R.id.lv_hasNotPickedUp);
        bt_pickUp = (Button) rootView.findViewById(R.id.bt_pickUp);

        //已取件页控件
        include_hasPickedUp = rootView.findViewById(R.id.include_hasPickedUp);
        srl_no_hasPickedUp_info = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_no_haspickedUp_Info);

        mainActivity = (MainActivity) getActivity();

        // Submit starts disabled; only hasSelect makes it clickable.
        bt_pickUp.setClickable(false);

        lv_hasPickedUp = (PinnedHeaderListView) rootView.findViewById(R.id.lv_hasPickedUp);


        iv_title_newMsg = (ImageView) rootView.findViewById(R.id.iv_title_newMsg);
        iv_title_newMsg.setVisibility(View.INVISIBLE);

        // Also hides MainActivity's bottom-bar dot, which this fragment drives together with its
        // own title dot.
        mainActivity.iv_hasNotRead_bottom.setVisibility(View.INVISIBLE);


        srl_no_hasnotPickedUp_info.setColorSchemeResources(R.color.appcolor);
        // Both swipe layouts run the same pending fetch, so pulling on either the empty view or
        // the list reloads pending parcels only.
        srl_no_hasnotPickedUp_info.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHasNotPickUpDataFromServer();
            }
        });

        hasNotPickUpRefresh.setColorSchemeResources(R.color.appcolor);
        hasNotPickUpRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHasNotPickUpDataFromServer();
            }
        });

        //未取件页CB选中监听
        cb_hasNotPickedUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    include_hasNotPickUp.setVisibility(View.VISIBLE);
                    include_hasPickedUp.setVisibility(View.GONE);
                    cb_hasNotPickedUp.setEnabled(false);
                    cb_HasPickedUp.setEnabled(true);

                    cb_hasNotPickedUp.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_selected));
                    // Unchecking the other box fires its listener's else branch, which greys its
                    // text.
                    cb_HasPickedUp.setChecked(false);
                } else {
                    cb_hasNotPickedUp.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_unselected));

                }
            }
        });
        //已取件页CB选中监听
        cb_HasPickedUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    include_hasNotPickUp.setVisibility(View.GONE);
                    include_hasPickedUp.setVisibility(View.VISIBLE);
                    cb_HasPickedUp.setEnabled(false);
                    cb_hasNotPickedUp.setEnabled(true);
                    cb_HasPickedUp.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_selected));
                    cb_hasNotPickedUp.setChecked(false);
                } else {
                    cb_HasPickedUp.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_unselected));

                }
            }
        });
        //待取件列表项点击监听
        lv_hasNotPickUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //将点中列表项标记为已查看
                PickUpMarkSharePreferencs.getInstance(getActivity()).putPickMsgIsReaded(hasNotPickedUpBeenList.get(position).getAid());

                Gson gson = new Gson();
                String idStr = gson.toJson(hasNotPickedUpBeenList.get(position).getIds());

                intent = new Intent();
                intent.putExtra("idJson", idStr);
                intent.setClass(getActivity(), HasNotPickUpDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //提交按钮点击事件
        bt_pickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog();
            }
        });
    }

    /**
     * The fetches are asynchronous, but the pending list has already been cleared synchronously by
     * the time these notify calls run. The pending tab therefore shows empty until its response
     * arrives and notifies again; clearing the selection here drops choices made before leaving.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        hasNotPickUpAdapter.resetSelectedItem();
        hasNotPickUpAdapter.notifyDataSetChanged();
        hasPickedUpAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the confirm dialog; the custom layout is set on the window after show(), and its
     * buttons are looked up from that window.
     */
    private void showDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_pickup);

        dialog.getWindow().findViewById(R.id.bt_dialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().findViewById(R.id.bt_dialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected aid that is in the map contributes all of its parcel ids, and aids
                // missing from the map are skipped. For example, with aids a1 to ["5","6"] and a2
                // to ["7"], commitIdList becomes ["5","6","7"].
                ArrayList<String> list = hasNotPickUpAdapter.getSelectedItem();
                ArrayList<String> commitIdList = null;

                try {
                    commitIdList = new ArrayList<>();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("取件aid=", hasNotPickUpAdapter.getSelectedItem().toString());
                for (int i = 0; i < list.size(); i++) {
                    if (hasNotPickedUpBeanHashMap.containsKey(list.get(i))) {
                        // The read mark is deleted together with the submission, so the tracked
                        // aids do not keep growing.
                        commitIdList.addAll(hasNotPickedUpBeanHashMap.get(list.get(i)).getIds());

                        //同时删除包裹点击未读标记
                        PickUpMarkSharePreferencs.getInstance(getActivity()).deletePickUpMsg(list.get(i));
                    }
                    Log.e("取件ids=", new Gson().toJson(commitIdList));
                }


                synchronized (this) {
                    // Serializes the collected ids into one JSON array string, which becomes the
                    // single "id" form parameter.
                    commitPickUpDataToServer(new Gson().toJson(commitIdList));

                    Log.e("提交的id字符串", new Gson().toJson(commitIdList));
                }

            }
        });

    }


    /**
     * 从服务器获取未取件信息
     */
    public void getHasNotPickUpDataFromServer() {
        //清空原有数据
        hasNotPickedUpBeenList.clear();

        //显示刷新
        hasNotPickUpRefresh.setRefreshing(true);
        // Both spinners are turned on here; the finally block and the error listener turn them off
        // on every outcome.
        srl_no_hasnotPickedUp_info.setRefreshing(true);


        // POSTs uId to the pending endpoint and expects resultcode plus a result array of groups,
        // each with an id array and several string fields.
        String url = "https://www.parcel-station.example/index.php/App/Fetch/index";
        RequestQueue mQueue = myApp.getmQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonResultObject = new JSONObject(s);
                    // resultcode is read as a string and parsed, so a non-numeric value throws;
                    // the catch below then hides the submit button.
                    if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {

                        JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");


                        // Emptiness is detected by comparing the serialized array with "[]", which
                        // matches only a zero-length array.
                        if (!"[]".equals(jsonResultArray.toString())) {
                            lv_hasNotPickUp.setVisibility(View.VISIBLE);
                            srl_no_hasnotPickedUp_info.setVisibility(View.GONE);


                            // Every field read with getString or getJSONArray is required. A
                            // missing one throws, ends the loop and goes to the catch, so the
                            // groups added before it stay in the list while the adapter is not
                            // notified.
                            for (int i = 0; i < jsonResultArray.length(); i++) {
                                JSONObject jsonObject = jsonResultArray.getJSONObject(i);
                                HasNotPickedUpBean hasNotPickedUpBean = new HasNotPickedUpBean();


                                JSONArray idArray = jsonObject.getJSONArray("id");
                                ArrayList<String> idList = new ArrayList<>();
                                for (int j = 0; j < idArray.length(); j++) {
                                    idList.add(idArray.getString(j));
                                }


                                hasNotPickedUpBean.setIds(idList);
                                hasNotPickedUpBean.setAid(jsonObject.getString("aid"));
                                hasNotPickedUpBean.setAname(jsonObject.getString("aname"));
                                hasNotPickedUpBean.setCount(jsonObject.getString("count"));
                                hasNotPickedUpBean.setTime(jsonObject.getString("time"));
                                hasNotPickedUpBean.setSumPrice(jsonObject.getString("sumprice"));

                                //将服务器获取到的最新代收件标志key--->value放入Map集合
                                hasNotPickedUpBeanHashMap.put(hasNotPickedUpBean.getAid(), hasNotPickedUpBean);

                                hasNotPickedUpBeenList.add(hasNotPickedUpBean);
                            }
                            //显示"提交"按钮
                            bt_pickUp.setVisibility(View.VISIBLE);
                            bt_pickUp.setClickable(false);

                            Log.e("PickedUpBeenList", hasNotPickedUpBeenList.size() + "aaaaaaaaaaaaaaaaaaaaaaaaaaa");
                            //通知适配器刷新数据
                            hasNotPickUpAdapter.notifyDataSetChanged();

                        } else {


                            // No pending parcels means nothing is new, so both dots are hidden and
                            // the empty-state view replaces the list.
                            iv_title_newMsg.setVisibility(View.INVISIBLE);

                            mainActivity.iv_hasNotRead_bottom.setVisibility(View.INVISIBLE);


                            lv_hasNotPickUp.setVisibility(View.GONE);
                            srl_no_hasnotPickedUp_info.setVisibility(View.VISIBLE);
                        }


                    } else {

                        //获取未收件列表失败
                        if (UserSharePreferencs.getInstance(getActivity()).getLoginStatus()) {
                            Toast.makeText(getActivity(), "待取件列表获取失败", Toast.LENGTH_SHORT).show();
                        }


                        iv_title_newMsg.setVisibility(View.INVISIBLE);

                       mainActivity.iv_hasNotRead_bottom.setVisibility(View.INVISIBLE);


                        lv_hasNotPickUp.setVisibility(View.GONE);
                        srl_no_hasnotPickedUp_info.setVisibility(View.VISIBLE);

                        bt_pickUp.setVisibility(View.GONE);
                        bt_pickUp.setClickable(false);
                    }
                } catch (Exception e) {
                    bt_pickUp.setClickable(false);

                    bt_pickUp.setVisibility(View.GONE);
                    ExceptionUtil.handleException(e);
                } finally {
                    //关闭刷新
                    hasNotPickUpRefresh.setRefreshing(false);
                    srl_no_hasnotPickedUp_info.setRefreshing(false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // On network failure, the empty state and a toast are shown, but the submit
                // button's visibility is left as it was.
                lv_hasNotPickUp.setVisibility(View.GONE);
                srl_no_hasnotPickedUp_info.setVisibility(View.VISIBLE);


                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                //关闭刷新
                hasNotPickUpRefresh.setRefreshing(false);
                srl_no_hasnotPickedUp_info.setRefreshing(false);

            }
        }) {
            // Volley form-encodes this map as the POST body; the uId is read at send time, not
            // when the request is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uId", UserSharePreferencs.getInstance(getActivity()).getUID());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * 从服务器获取已取件信息
     */
    private void getHasPickedUpDataFromServer() {
        // Same request shape as the pending fetch, but with no spinners. On an empty or failed
        // response, the old entries remain in hasPickedUpBeenList while the list view is hidden.
        String url = "https://www.parcel-station.example/index.php/App/Fetch/fetchList";
        RequestQueue mQueue = myApp.getmQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("收到的已取件信息",s);
                try {
                    JSONObject jsonResultObject = new JSONObject(s);
                    if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {

                        JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");


                        if (!"[]".equals(jsonResultArray.toString())) {

                            hasPickedUpBeenList.clear();

                            lv_hasPickedUp.setVisibility(View.VISIBLE);
                            srl_no_hasPickedUp_info.setVisibility(View.GONE);


                            // Each group holds an express array of parcel records with eight
                            // required string fields, plus its own amount, time and sumcount; the
                            // pinned-header adapter presents this two-level shape.
                            for (int i = 0; i < jsonResultArray.length(); i++) {
                                JSONObject jsonObject = jsonResultArray.getJSONObject(i);
                                HasPickedUpBean hasPickedUpBean = new HasPickedUpBean();

                                JSONArray expressJSONArray = jsonObject.getJSONArray("express");

                                List<HasPickedUpExpressBean> hasPickedUpExpressBeanList = new ArrayList<>();

                                for (int j = 0; j < expressJSONArray.length(); j++) {
                                    JSONObject expressJSONObject = expressJSONArray.getJSONObject(j);
                                    HasPickedUpExpressBean hasPickedUpExpressBean = new HasPickedUpExpressBean();

                                    hasPickedUpExpressBean.setAname(expressJSONObject.getString("aname"));
                                    hasPickedUpExpressBean.setId(expressJSONObject.getString("id"));
                                    hasPickedUpExpressBean.setAid(expressJSONObject.getString("aid"));
                                    hasPickedUpExpressBean.setCount(expressJSONObject.getString("count"));
                                    hasPickedUpExpressBean.setDtime(expressJSONObject.getString("dtime"));
                                    hasPickedUpExpressBean.setKuid(expressJSONObject.getString("kuid"));
                                    hasPickedUpExpressBean.setSumprice(expressJSONObject.getString("sumprice"));
                                    hasPickedUpExpressBean.setTime(expressJSONObject.getString("time"));

                                    hasPickedUpExpressBeanList.add(hasPickedUpExpressBean);
                                }

                                hasPickedUpBean.setPickedUpExpressBeanList(hasPickedUpExpressBeanList);
                                hasPickedUpBean.setAmount(jsonObject.getString("amount"));
                                hasPickedUpBean.setTime(jsonObject.getString("time"));
                                hasPickedUpBean.setSumcount(jsonObject.getString("sumcount"));

                                hasPickedUpBeenList.add(hasPickedUpBean);

                            }
                            //通知适配器刷新数据
                            hasPickedUpAdapter.notifyDataSetChanged();

                        } else {
                            // Only visibility changes here; the adapter is not notified, so the
                            // previous data is kept behind the hidden list.
                            lv_hasPickedUp.setVisibility(View.GONE);
                            srl_no_hasPickedUp_info.setVisibility(View.VISIBLE);
                        }


                    } else {
                        if (UserSharePreferencs.getInstance(getActivity()).getLoginStatus()) {
                            Toast.makeText(getActivity(), "已取件列表获取失败", Toast.LENGTH_SHORT).show();
                        }
                        lv_hasPickedUp.setVisibility(View.GONE);
                        srl_no_hasPickedUp_info.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A parse failure changes no views, so whatever was visible before stays on
                    // screen.
                    ExceptionUtil.handleException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                lv_hasPickedUp.setVisibility(View.GONE);
                srl_no_hasPickedUp_info.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uId", UserSharePreferencs.getInstance(getActivity()).getUID());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Dismisses the confirm dialog and shows a progress dialog; ids is the JSON array text built
     * in showDialog, and the finally block and error listener each dismiss the progress dialog.
     */
    private void commitPickUpDataToServer(final String ids) {
        dialog.dismiss();
        String url = "https://www.parcel-station.example/index.php/App/Fetch/verify";
        Log.e("收件提交地址", url);
        RequestQueue mQueue = myApp.getmQueue();
        DialogUtil.getInstance(getActivity()).showDialog(getActivity(), "取件中...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("获取到的收件结果：", s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (Integer.parseInt(jsonObject.getString("resultcode")) == 200) {
                        //取件成功
                        Toast.makeText(context, "收件成功", Toast.LENGTH_SHORT).show();
                        // On success, the selection is cleared and the button returned to its
                        // default look before both lists are reloaded from the server, so picked
                        // parcels move from one tab to the other.
                        hasNotPickUpAdapter.resetSelectedItem();
                        bt_pickUp.setBackgroundResource(R.drawable.pickup_submit_default);
                        bt_pickUp.setClickable(false);

                        getHasNotPickUpDataFromServer();
                        getHasPickedUpDataFromServer();

                    } else {
                        //取件失败
                        Toast.makeText(context, "收件失败，请刷新待取件包裹。", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e);
                } finally {
                    DialogUtil.getInstance(context).dismissDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogUtil.getInstance(context).dismissDialog();
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as one form field whose value is the whole JSON array string, such as
                // ["5","6","7"].
                map.put("id", ids);
                Log.e("提交的参数id", ids);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Adapter callback that shows both the title dot and MainActivity's bottom dot.
     */
    @Override
    public void hasNewOne() {
        //显示新包裹提示红点
        iv_title_newMsg.setVisibility(View.VISIBLE);

        mainActivity.iv_hasNotRead_bottom.setVisibility(View.VISIBLE);

    }

    @Override
    public void noNewOne() {
        // Clears both dots in the same way the empty and failed fetch paths do.
        iv_title_newMsg.setVisibility(View.INVISIBLE);

        mainActivity.iv_hasNotRead_bottom.setVisibility(View.INVISIBLE);

    }

    /**
     * Adapter callback for a non-empty selection; enabling clickability here is what lets the
     * submit listener run.
     */
    @Override
    public void hasSelect() {
        //"提交"按钮可点
        bt_pickUp.setBackgroundResource(R.drawable.pickup_submit_canclick);
        bt_pickUp.setClickable(true);
    }

    /**
     * Restores the same default look and disabled state that a successful submit sets.
     */
    @Override
    public void noSelect() {
        //"提交"按钮不可点
        bt_pickUp.setBackgroundResource(R.drawable.pickup_submit_default);
        bt_pickUp.setClickable(false);

    }
}
