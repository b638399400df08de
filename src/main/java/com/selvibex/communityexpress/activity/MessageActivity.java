/*
 * Shows the user's push messages in a paged list with pull-to-refresh. A POST to the message
 * endpoint with the stored UID fills messageList with the returned messages. Each message is
 * flagged read when its id matches one of the ids DBManager returns. currentList, the list the
 * adapter displays, then holds the first page * 15 entries of messageList. Scrolling to the footer
 * raises page, and LoadMoreData widens currentList. Each resume re-checks the read flags and
 * rebuilds currentList, so messages opened in the meantime show as read. A refresh resets page to
 * 1 and fetches again.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.MessageListAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.MessageBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息列表activity
 */
public class MessageActivity extends Activity {
    private ListView lv_message;
    private TextView tv_no_message;


    private SwipeRefreshLayout swipe_refresh_continer;
    /**
     * Every message from the last successful response, in server order. The adapter never receives
     * this list directly.
     */
    private List<MessageBean> messageList;
    /**
     * The slice the adapter shows. It is cleared and refilled in place rather than replaced,
     * because the adapter was built with this same list object.
     */
    private List<MessageBean> currentList;
    private MessageListAdapter messageListAdapter;
    private LinearLayout footView;
    /**
     * Number of pages shown, starting at 1. currentList holds page * pageItemNum rows while page
     * is below sumPage.
     */
    private int page = 1;
    private int pageItemNum = 15;
    /**
     * Pages needed for messageList at pageItemNum per page, rounded up.
     */
    private int sumPage;
    private int itemCount;

    private TextView tv_status;
    private MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        init();
        getMessageDataFromServer();



    }


    @Override
    protected void onResume() {
        super.onResume();
        reInitMessageList();
    }

    // 当数据库中有了isRead标记后需要重新设置下isRead
    private void reInitMessageList() {
        // While the list is still empty, for example before any response has been handled, the
        // no-message view is shown instead.
        if(messageList.size() != 0){
            for (int i = 0; i < messageList.size(); i++) {
                // For each message the read ids are fetched again and all of them are compared. A
                // message is flagged 1 if any stored id equals its own. Flags are only set here,
                // never cleared.
                List<MessageBean> alreadyHasMessageList = DBManager.getInStance(MessageActivity.this)
                        .getMessageIsReadInfo();
                for (int j = 0; j < alreadyHasMessageList.size(); j++) {
                    if (messageList.get(i).getId().equals(alreadyHasMessageList.get(j).getId())) {
                        messageList.get(i).setIsRead(1);
                    }
                }
            }
            itemCount = messageList.size();

            // Ceiling division: 32 messages give 32 / 15 = 2 with remainder 2, so sumPage is 3; 30
            // messages give exactly 2.
            sumPage = messageList.size() % pageItemNum == 0 ? messageList.size() / pageItemNum : messageList.size() / pageItemNum + 1;

            // Example with 32 messages at page 1: 1 < 3, so the first 15 rows show. Once page
            // reaches 3, the else branch shows all 32 and the footer reads as fully loaded.
            if (page < sumPage) {
                currentList.removeAll(currentList);
                currentList.addAll(messageList.subList(0, page * pageItemNum));
                tv_status.setText("正在加载");
            } else {
                currentList.removeAll(currentList);
                currentList.addAll(messageList.subList(0, messageList.size()));

                tv_status.setText("全部加载完毕");
            }

            // 通知listView刷新数据
            messageListAdapter.notifyDataSetChanged();
            showMessage();
        }else{
            showNoMessage();
        }

    }

    private void init() {

        myApp = (MyApplication) getApplication();
        messageList = new ArrayList<MessageBean>();
        currentList = new ArrayList<MessageBean>();

        footView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_view_loading_more_footview, null);
        tv_status = (TextView) footView.findViewById(R.id.tv_status);

        swipe_refresh_continer = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_continer);
        swipe_refresh_continer.setColorSchemeResources(R.color.appcolor);
        swipe_refresh_continer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getMessageDataFromServer();
            }
        });

        lv_message = (ListView) findViewById(R.id.lv_message);

        tv_no_message = (TextView) findViewById(R.id.tv_no_message);

        // The footer is added before setAdapter, so the ListView counts it as its last row.
        messageListAdapter = new MessageListAdapter(this, currentList, R.layout.listview_message);
        lv_message.addFooterView(footView);
        lv_message.setAdapter(messageListAdapter);
        messageListAdapter.notifyDataSetChanged();


        lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // getCount includes the footer, so this fires on a scroll-state change while the
                // footer row is visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Nothing pages when all messages fit on one page (itemCount of 15 or fewer).
                    // Tracing 32 messages: the first trigger moves page to 2 and shows 30 rows,
                    // and the next moves it to 3 and shows all 32.
                    if (pageItemNum < itemCount
                            && page <= sumPage) {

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
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    /**
     * 从服务器上获取消息列表
     */
    private void getMessageDataFromServer() {
        String url = null;
        // Page and the full list are reset before the request, so a refresh starts from the first
        // page. currentList keeps its old rows until the response rebuilds it.
        page = 1;
        messageList.clear();
        url = "http://www.app-server.example/index.php/App/Message/index/uid/"
                + UserSharePreferencs.getInstance(this).getUID();
        Log.e("消息请求地址：", url);
        RequestQueue mQueue = myApp.getmQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("获取到的消息列表：", s);
                        try {
                            JSONObject jsonResultObject = new JSONObject(s);
                            // resultcode arrives as a string and is parsed to an int. A
                            // non-numeric value throws and is handled in the catch block.
                            if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
                                JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");

                                // An empty result array shows the no-message view, leaves
                                // messageList empty and leaves currentList as it was.
                                if ("[]".equals(jsonResultArray.toString())) {
                                    showNoMessage();
                                } else {
                                    // The read ids are loaded once per response and checked
                                    // against every parsed message.
                                    List<MessageBean> alreadyHasMessageList = DBManager.getInStance(MessageActivity.this)
                                            .getMessageIsReadInfo();
                                    // 将json数组里面的每一个对象转换成一条消息
                                    for (int i = 0; i < jsonResultArray.length(); i++) {
                                        JSONObject jsonObject = jsonResultArray
                                                .getJSONObject(i);
                                        MessageBean messageBean = new MessageBean();
                                        messageBean.setId(jsonObject.getString("id"));
                                        messageBean.setContent(jsonObject.getString("content"));
                                        // The literal "null" stored for the image is the value
                                        // MessageDetailActivity checks before it loads a picture.
                                        if (jsonObject.getString("image") == null) {
                                            messageBean.setImage("null");
                                        } else {
                                            messageBean.setImage(jsonObject.getString("image"));
                                        }
                                        // The server's iread field is kept as inform, while isRead
                                        // starts at 0 and is set only from the local ids below.
                                        messageBean.setInform(jsonObject.getString("iread"));
                                        messageBean.setmTime(jsonObject.getString("mtime"));
                                        messageBean.setTitle(jsonObject.getString("title"));
                                        messageBean.setType(jsonObject.getString("type"));
                                        messageBean.setUid(jsonObject.getString("uid"));
                                        messageBean.setIsRead(0);
                                        //若isRead是1代表用户已经读过该消息
                                        for (int j = 0; j < alreadyHasMessageList.size(); j++) {
                                            if (messageBean.getId().equals(alreadyHasMessageList.get(j).getId())) {
                                                messageBean.setIsRead(1);
                                            }
                                        }

                                        messageList.add(messageBean);

                                    }

                                    // Same page computation as in reInitMessageList. Since page
                                    // was reset to 1, at most 15 rows show after a fresh load.
                                    itemCount = messageList.size();

                                    sumPage = messageList.size() % pageItemNum == 0 ? messageList.size() / pageItemNum : messageList.size() / pageItemNum + 1;

                                    if (page < sumPage) {
                                        currentList.removeAll(currentList);
                                        currentList.addAll(messageList.subList(0, page
                                                * pageItemNum));
                                        tv_status.setText("正在加载");
                                    } else {
                                        currentList.removeAll(currentList);
                                        currentList.addAll(messageList.subList(0,
                                                messageList.size()));

                                        tv_status.setText("全部加载完毕");
                                    }

                                    // 通知listView刷新数据
                                    messageListAdapter.notifyDataSetChanged();
                                    showMessage();
                                }

                            } else {
                                Toast.makeText(MessageActivity.this, "获取消息列表失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handleException(e);
                        } finally {
                            // The refresh spinner stops whether parsing succeeds, throws, or the
                            // result code is not 200.
                            swipe_refresh_continer.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(MessageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        // A network failure also stops the spinner and leaves the shown rows
                        // unchanged.
                        swipe_refresh_continer.setRefreshing(false);
                    }
                }
        );
        mQueue.add(stringRequest);
    }

    private void showMessage() {
        tv_no_message.setVisibility(View.GONE);
        lv_message.setVisibility(View.VISIBLE);
    }

    private void showNoMessage() {
        tv_no_message.setVisibility(View.VISIBLE);
        lv_message.setVisibility(View.GONE);
    }

    public void back(View view) {
        finish();
    }


    /**
     * The background step only hands back currentList. The slice is rebuilt in onPostExecute, on
     * the main thread, from the page the scroll listener has already incremented.
     */
    private class LoadMoreData extends AsyncTask<Void, Void, List<MessageBean>> {

        @Override
        protected List<MessageBean> doInBackground(Void... params) {
            return currentList;
        }

        @Override
        protected void onPostExecute(List<MessageBean> result) {
            super.onPostExecute(result);
            sumPage = messageList.size() % pageItemNum == 0 ? messageList.size() / pageItemNum : messageList.size() / pageItemNum + 1;

            // Same rule as the other two places: page * 15 rows while pages remain, otherwise
            // every message, which also covers page having moved past sumPage.
            if (page < sumPage) {
                currentList.removeAll(currentList);
                currentList.addAll(messageList.subList(0, page * pageItemNum));

            } else {
                currentList.removeAll(currentList);
                currentList.addAll(messageList.subList(0, messageList.size()));

            }

            messageListAdapter.notifyDataSetChanged();
        }
    }


}
