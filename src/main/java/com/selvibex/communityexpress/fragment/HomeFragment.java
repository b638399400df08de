/*
 * Drives a two-tab delivery screen: one tab collects recipient phone numbers into an in-memory
 * list mirrored in a local database table, and the other shows already-sent records fetched from a
 * server. A typed number that passes mobile-number verification is saved at once to both the list
 * and the table. Confirming rewrites the table from the list and opens the order-confirmation
 * screen. The sent-records request posts the user ID, parses the JSON into beans held in
 * alreadyDeliveryList, and copies a page-sized prefix into currentList, which the adapter
 * displays. Scrolling to the footer grows that prefix one page at a time through LoadMoreData,
 * with page and sumPage shared between the request callback and the scroll listener.
 */
package com.selvibex.communityexpress.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.selvibex.communityexpress.activity.ConfirmOrderActivity;
import com.selvibex.communityexpress.adapter.AlreadyDeliveryListAdatper;
import com.selvibex.communityexpress.adapter.DeliveryPhoneNumberListAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.AlreadyDeliveryBean;
import com.selvibex.communityexpress.bean.AlreadyDeliveryExpressBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;
import com.selvibex.communityexpress.utils.VerifyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 派件
 */

public class HomeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Recipient numbers in entry order, kept in step with the database table by every add, delete
     * and reset below.
     */
    private List<String> phoneNumberList;
    private EditText et_phone_number;
    private ListView lv_phone_number;
    private DeliveryPhoneNumberListAdapter deliveryPhoneNumberListAdapter;
    private ListView lv_AlreadyDelivery;
    private TextView tv_empty;
    private TextView tv_num;
    private View include_delivery;
    private View include_already_delivery;
    private CheckBox cb_delivery;
    private CheckBox cb_already_delivery;
    private TextView tv_confirm;
    private MyApplication myApp;
    Context context;
    private AlreadyDeliveryListAdatper alreadyDeliveryListAdatper;
    private LinearLayout footView;
    /**
     * Full parsed result of the latest server response; currentList holds only the prefix being
     * shown.
     */
    private List<AlreadyDeliveryBean> alreadyDeliveryList;
    /**
     * One-based count of pages currently revealed; the scroll listener increments it and only a
     * swipe refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Number of pages in alreadyDeliveryList, rounded up: 25 rows at 10 per page gives 3.
     */
    private int sumPage;
    private int pageItemNum = 10;
    /**
     * Shown prefix of alreadyDeliveryList, handed to the adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<AlreadyDeliveryBean> currentList;
    /**
     * Row count from the last successful response, 0 when the result array was empty; the scroll
     * listener reads it to decide whether there is more than one page.
     */
    private int itemCount;
    private TextView tv_status;
    private LinearLayout ll_no_delivery_info;
    private SwipeRefreshLayout swipe_refresh_continer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // init must run first because it creates phoneNumberList, which initPhoneNumberEditor
        // reads to set the counter.
        init();
        initPhoneNumberEditor();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking this box fires its listener, so the already-sent tab is shown and the other tab
        // unchecked every time the fragment resumes.
        cb_already_delivery.setChecked(true);
        // Reloads the numbers from the database, so the list shows what is stored.
        resetPhoneNumberListView();
        // page is not reset here, so a reload on resume keeps as many rows visible as were already
        // revealed.
        getAlreadyDeliveryDataFromServer();
    }

    private void initPhoneNumberEditor() {
        tv_num = (TextView) rootView.findViewById(R.id.tv_num);
        // Shows the sequence number the next entry will get: with 2 numbers stored it reads 3.
        tv_num.setText(String.valueOf(phoneNumberList.size() + 1));
        et_phone_number = (EditText) rootView.findViewById(R.id.et_phone_number);
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString();
                // Input that is not yet a valid mobile number is ignored; only once it reaches 11
                // or more characters and still fails is the user warned.
                if (!VerifyUtil.isMobilePhoneNumber(phoneNumber)) {
                    if (s.length() >= 11) {
                        Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                // The number goes to both the table and the list, keeping the two in the same
                // order.
                DBManager.getInStance(getActivity()).insertNewPhoneNumberToDeliveryPhoneNumber(phoneNumber);
                phoneNumberList.add(phoneNumber);
                // Clearing the field re-enters afterTextChanged with an empty string, which fails
                // verification at length 0 and returns without a toast.
                et_phone_number.setText("");
                tv_num.setText(String.valueOf(phoneNumberList.size() + 1));
                deliveryPhoneNumberListAdapter.notifyDataSetChanged();
                DisplayUtil.setListViewHeightBasedOnChildren(lv_phone_number);
                Toast.makeText(getActivity(), "新增号码成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        // Kept so the network-error callback can show its toast without calling getActivity.
        context = getActivity();
        myApp = (MyApplication) getActivity().getApplication();
        alreadyDeliveryList = new ArrayList<>();
        phoneNumberList = new ArrayList<>();
        currentList = new ArrayList<>();
        phoneNumberList.addAll(DBManager.getInStance(getActivity()).getDeliveryPhoneNumberList());
        // Footer placed under the already-sent list; its tv_status shows whether more pages
        // remain.
        footView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_view_loading_more_footview, null);
        tv_status = (TextView) footView.findViewById(R.id.tv_status);
        ll_no_delivery_info = (LinearLayout) rootView.findViewById(R.id.ll_no_delivery_info);
        swipe_refresh_continer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_continer);
        swipe_refresh_continer.setColorSchemeResources(R.color.appcolor);
        swipe_refresh_continer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from the first page, so the response shows only
                // the first 10 rows.
                page = 1;
                getAlreadyDeliveryDataFromServer();
            }
        });
        tv_empty = (TextView) rootView.findViewById(R.id.tv_empty);
        tv_empty.setOnClickListener(this);
        lv_AlreadyDelivery = (ListView) rootView.findViewById(R.id.lv_AlreadyDelivery);
        lv_phone_number = (ListView) rootView.findViewById(R.id.lv_phone_number);
        deliveryPhoneNumberListAdapter = new DeliveryPhoneNumberListAdapter(getActivity(), phoneNumberList, R.layout.listview_deliver_phone_number);
        lv_phone_number.setAdapter(deliveryPhoneNumberListAdapter);
        deliveryPhoneNumberListAdapter.notifyDataSetChanged();
        DisplayUtil.setListViewHeightBasedOnChildren(lv_phone_number);
        lv_phone_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The delete icon's handler is attached only after its row has been tapped, and it
                // captures that row's position.
                ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete_phone_number);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The database row is removed by value first, then the list entry at
                            // the same position, so both lose the same number.
                            DBManager.getInStance(getActivity()).deletePhoneNumberFromDeliveryPhoneNumber(phoneNumberList.get(position));
                            phoneNumberList.remove(position);
                            deliveryPhoneNumberListAdapter.notifyDataSetChanged();
                            tv_num.setText(String.valueOf(phoneNumberList.size() + 1));
                            DisplayUtil.setListViewHeightBasedOnChildren(lv_phone_number);
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                            deliveryPhoneNumberListAdapter.notifyDataSetChanged();
                            tv_num.setText(String.valueOf(phoneNumberList.size() + 1));
                            DisplayUtil.setListViewHeightBasedOnChildren(lv_phone_number);
                            Log.e("position:", position + "");
                            Log.e("phoneNumberList", phoneNumberList.toString());
                            Log.e("电话号码表", DBManager.getInStance(getActivity()).getDeliveryPhoneNumberList().toString());
                        }
                    }
                });
            }
        });
        include_delivery = rootView.findViewById(R.id.include_delivery);
        include_already_delivery = rootView.findViewById(R.id.include_already_delivery);
        cb_delivery = (CheckBox) rootView.findViewById(R.id.cb_delivery);
        cb_already_delivery = (CheckBox) rootView.findViewById(R.id.cb_already_delivery);
        cb_delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two boxes act as tabs: the checked one shows its panel and is disabled so
                // tapping it again cannot uncheck it.
                if (isChecked) {
                    include_delivery.setVisibility(View.VISIBLE);
                    include_already_delivery.setVisibility(View.GONE);
                    cb_delivery.setEnabled(false);
                    cb_already_delivery.setEnabled(true);
                    cb_delivery.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_selected));
                    // Unchecking the other box fires its listener, which only recolours its text,
                    // so the two listeners do not loop.
                    cb_already_delivery.setChecked(false);
                } else {
                    cb_delivery.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_unselected));
                }
            }
        });
        cb_already_delivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    include_already_delivery.setVisibility(View.VISIBLE);
                    include_delivery.setVisibility(View.GONE);
                    cb_already_delivery.setEnabled(false);
                    cb_delivery.setEnabled(true);
                    cb_already_delivery.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_selected));
                    cb_delivery.setChecked(false);
                } else {
                    cb_already_delivery.setTextColor(getActivity().getResources().getColor(R.color.title_font_color_unselected));
                }
            }
        });
        tv_confirm = (TextView) rootView.findViewById(R.id.btn_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // The footer is added before setAdapter, an order older ListView versions require.
        lv_AlreadyDelivery.addFooterView(footView);
        alreadyDeliveryListAdatper = new AlreadyDeliveryListAdatper(getActivity(), currentList, R.layout.listview_already_delivery);
        lv_AlreadyDelivery.setAdapter(alreadyDeliveryListAdatper);
        lv_AlreadyDelivery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling stops with the footer as the last visible item
                // (getCount includes it), there is more than one page of rows, and page has not
                // passed sumPage.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && (view.getLastVisiblePosition() == view.getCount() - 1)
                        && (pageItemNum < itemCount)
                        && page <= sumPage) {

                    // Trace with 25 rows, sumPage 3: at page 1 and 2 the text stays loading and
                    // page becomes 2, then 3; at page 3 it shows all loaded and page becomes 4,
                    // after which the page <= sumPage test stops further loads.
                    if (page < sumPage) {
                        tv_status.setText("正在加载");
                    }
                    if (page == sumPage) {
                        tv_status.setText("全部加载完毕");
                    }
                    page++;
                    new LoadMoreData().execute();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // The empty panel shows until the first response says there are rows.
        ll_no_delivery_info.setVisibility(View.VISIBLE);
        lv_AlreadyDelivery.setVisibility(View.GONE);
    }

    private void confirm() {
        // Requires a login and at least one recipient number before leaving the screen.
        if (!UserSharePreferencs.getInstance(getActivity()).getLoginStatus()) {
            Toast.makeText(getActivity(), "你还没有登录账号", Toast.LENGTH_SHORT).show();
            return;
        } else if (phoneNumberList.size() == 0) {
            Toast.makeText(getActivity(), "您还没有输入收件人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        // The table is emptied and refilled from the list, so its contents and order match what is
        // on screen when the confirmation screen opens.
        DBManager.getInStance(getActivity()).deleteAllDeliveryPhoneNumber();
        for (int i = 0; i < phoneNumberList.size(); i++) {
            DBManager.getInStance(getActivity()).insertNewPhoneNumberToDeliveryPhoneNumber(phoneNumberList.get(i));
        }
        Log.e("电话号码表", DBManager.getInStance(getActivity()).getDeliveryPhoneNumberList().toString());
        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
        startActivity(intent);
    }

    private void getAlreadyDeliveryDataFromServer() {
        // Only the full list is cleared here; currentList, and so the screen, keeps its old rows
        // until the response is parsed.
        alreadyDeliveryList.clear();
        swipe_refresh_continer.setRefreshing(true);
        String url = "https://www.delivery-service.example/index.php/App/Send/sendList";
        final RequestQueue mQueue = myApp.getmQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("获取到的已派件数据：", s);
                try {
                    JSONObject jsonResultObject = new JSONObject(s);
                    // resultcode arrives as a string; a non-numeric value throws and ends in the
                    // catch below.
                    if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
                        JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");
                        // An empty result array serialises to exactly "[]", which switches to the
                        // empty panel without touching currentList.
                        if ("[]".equals(jsonResultArray.toString())) {
                            itemCount = 0;
                            ll_no_delivery_info.setVisibility(View.VISIBLE);
                            lv_AlreadyDelivery.setVisibility(View.GONE);
                        } else {
                            ll_no_delivery_info.setVisibility(View.GONE);
                            lv_AlreadyDelivery.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonResultArray.length(); i++) {
                                JSONObject jsonObject = jsonResultArray.getJSONObject(i);
                                AlreadyDeliveryBean alreadyDeliveryBean = new AlreadyDeliveryBean();
                                JSONArray expressJSONArray = jsonObject.getJSONArray("express");
                                List<AlreadyDeliveryExpressBean> alreadyDeliveryExpressList = new ArrayList<>();
                                for (int j = 0; j < expressJSONArray.length(); j++) {
                                    JSONObject expressJSONObject = expressJSONArray.getJSONObject(j);
                                    AlreadyDeliveryExpressBean alreadyDeliveryExpressBean = new AlreadyDeliveryExpressBean();
                                    alreadyDeliveryExpressBean.setaName(expressJSONObject.getString("aname"));
                                    alreadyDeliveryExpressBean.setPhone(expressJSONObject.getString("phone"));
                                    alreadyDeliveryExpressBean.setxTime(expressJSONObject.getString("xtime"));
                                    alreadyDeliveryExpressList.add(alreadyDeliveryExpressBean);
                                }
                                alreadyDeliveryBean.setExpress(alreadyDeliveryExpressList);
                                alreadyDeliveryBean.setCount(jsonObject.getString("count"));
                                alreadyDeliveryBean.setTime(jsonObject.getString("time"));
                                alreadyDeliveryList.add(alreadyDeliveryBean);
                            }
                            itemCount = alreadyDeliveryList.size();
                            // Ceiling division: 20 rows gives 2 pages, 25 rows gives 2 plus 1, so
                            // 3.
                            sumPage = (alreadyDeliveryList.size() % pageItemNum == 0) ? (alreadyDeliveryList.size() / pageItemNum) : (alreadyDeliveryList.size() / pageItemNum + 1);
                            // With more pages left, shows the first page times 10 rows, a bound
                            // that stays within the list because page is below sumPage; otherwise
                            // shows every row.
                            if (page < sumPage) {
                                currentList.removeAll(currentList);
                                currentList.addAll(alreadyDeliveryList.subList(0, page * pageItemNum));
                                tv_status.setText("正在加载");
                            } else {
                                currentList.removeAll(currentList);
                                currentList.addAll(alreadyDeliveryList.subList(0, alreadyDeliveryList.size()));
                                tv_status.setText("全部加载完毕");
                            }
                            alreadyDeliveryListAdatper.notifyDataSetChanged();
                        }
                    } else {
                        // The failure toast appears only for a logged-in user; otherwise the empty
                        // panel is shown silently.
                        if (UserSharePreferencs.getInstance(getActivity()).getLoginStatus()) {
                            Toast.makeText(getActivity(), "已派件列表获取失败", Toast.LENGTH_SHORT).show();
                        }
                        ll_no_delivery_info.setVisibility(View.VISIBLE);
                        lv_AlreadyDelivery.setVisibility(View.GONE);
                    }
                } catch (Exception e1) {
                    ExceptionUtil.handleException(e1);
                } finally {
                    swipe_refresh_continer.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                ll_no_delivery_info.setVisibility(View.VISIBLE);
                lv_AlreadyDelivery.setVisibility(View.GONE);
                swipe_refresh_continer.setRefreshing(false);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("uId", UserSharePreferencs.getInstance(getActivity()).getUID());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_empty:
                // Deleting every stored number and then reloading from the database empties the
                // list and resets the counter to 1.
                DBManager.getInStance(getActivity()).deleteAllDeliveryPhoneNumber();
                resetPhoneNumberListView();
                break;
            default:
                break;
        }
    }

    private void resetPhoneNumberListView() {
        phoneNumberList.clear();
        phoneNumberList.addAll(DBManager.getInStance(getActivity()).getDeliveryPhoneNumberList());
        deliveryPhoneNumberListAdapter.notifyDataSetChanged();
        // Clearing the field fires the text watcher with an empty string, which it ignores.
        et_phone_number.setText("");
        tv_num.setText(String.valueOf(phoneNumberList.size() + 1));
        DisplayUtil.setListViewHeightBasedOnChildren(lv_phone_number);
    }

    /**
     * Applies the page just advanced by the scroll listener to the shown prefix.
     */
    private class LoadMoreData extends AsyncTask<Void, Void, List<AlreadyDeliveryBean>> {

        @Override
        protected List<AlreadyDeliveryBean> doInBackground(Void... params) {
            // No background work is done; the returned list is not used by onPostExecute.
            return currentList;
        }

        @Override
        protected void onPostExecute(List<AlreadyDeliveryBean> result) {
            super.onPostExecute(result);
            // Recomputed from the full list with the same ceiling rule as the response handler,
            // then compared with the already incremented page.
            sumPage = (alreadyDeliveryList.size() % pageItemNum == 0) ? (alreadyDeliveryList.size() / pageItemNum) : (alreadyDeliveryList.size() / pageItemNum + 1);
            // The adapter is backed by currentList itself, so the page window is applied to it here,
            // on the main thread, right before the refresh.
            if (page < sumPage) {
                currentList.removeAll(currentList);
                currentList.addAll(alreadyDeliveryList.subList(0, page * pageItemNum));
            } else {
                currentList.removeAll(currentList);
                currentList.addAll(alreadyDeliveryList.subList(0, alreadyDeliveryList.size()));
            }
            alreadyDeliveryListAdatper.notifyDataSetChanged();
        }
    }
}
