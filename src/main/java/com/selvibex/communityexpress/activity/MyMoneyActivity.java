/*
 * Shows the wallet screen: the balance, a list of balance entries from the server, and links to
 * the recharge and withdrawal screens. init reads the cached user and id from UserSharePreferencs
 * and shows the cached balance at once. getIntentUserBean then refreshes the balance from the
 * profile request, and getData posts the id, builds ExpenseBean objects and binds them to a new
 * MyMoneyAdapter. onCreate runs init and both requests, and onResume runs init and the profile
 * request again. On first start, init and the profile request therefore run twice.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.MyMoneyAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.ExpenseBean;
import com.selvibex.communityexpress.bean.UserBean;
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
 * 我的钱包
 */
public class MyMoneyActivity extends Activity implements OnClickListener {
	/**
	 * 登陆头像
	 */
	private ImageView login_photo;
	/**
	 * 用户余额
	 */
	private TextView money;
	/**
	 * 充值
	 */
	private LinearLayout chongzhi;
	/**
	 * 提现
	 */
	private LinearLayout tixian;
	/**
	 * 存消费详单的listview
	 */
	private ListView lvMoney;
	/**
	 * mMoneyAdapter
	 */
	private MyMoneyAdapter adapter;
	/**
	 * 消费弹单实体类集合
	 */
	private List<ExpenseBean> mList;
	MyApplication myApp;
	/**
	 * App账户id
	 */
	String uid;
	/**
	 * Set in getData to the JSON form of uid; for example, "12" becomes "\"12\"" with the quotes
	 * included.
	 */
	String juid;
	/**
	 * Filled by the profile reply; its balance is shown with the 元 suffix.
	 */
	UserBean userban = new UserBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_my_money);
			// init must run first, because both requests use myApp and uid, which it sets.
			init();
			getIntentUserBean();
			getData();
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	/**
	 * 设置adapter
	 */
	private void setAdapter() {
		// A new adapter is built over the current list on each successful reply.
		adapter = new MyMoneyAdapter(mList);
		lvMoney.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取消费详单集合
	 */
	private void getData() {
		Gson gson = new Gson();
		juid = gson.toJson(uid);
		// A fresh list is made on each call, so entries from an earlier call are not mixed in.
		mList = new ArrayList<ExpenseBean>();// 集合
		String httpurl = "http://www.parcel-station.example/index.php/App/User/balance";
		Log.e("this", httpurl);
		// POST, so the id goes in the request body built by getParams, not in the URL.
		StringRequest mStringRequest = new StringRequest(Request.Method.POST,
				httpurl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("this", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// 获取结果码
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								// 获取错误信息
								String error = jsonObject.getString("error");

								if (resultcode == 200) {
									// 消费清单
									JSONArray result = jsonObject
											.getJSONArray("result");
									// Each entry needs four string keys. A missing key throws,
									// which drops the whole reply, so the adapter is never set and
									// nothing is listed.
									for (int i = 0; i < jsonObject
											.getJSONArray("result").length(); i++) {

										JSONObject resultJSONObject = result
												.getJSONObject(i);
										ExpenseBean eBean = new ExpenseBean();
										eBean.setBalance(resultJSONObject
												.getString("balance"));
										eBean.setDcontent(resultJSONObject
												.getString("dcontent"));
										eBean.setDtime(resultJSONObject
												.getString("dtime"));
										eBean.setDmoney(resultJSONObject
												.getString("dmoney"));
										mList.add(eBean);
									}
									Log.e("this", mList.size() + "");
									// 设置Adapter
									setAdapter();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The Volley error text is added to the toast and also logged.
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!" + error);
						Log.e("this", error + "");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				// The id is read from preferences when the request is built, not from the uid
				// field.
				map.put("uId", UserSharePreferencs.getInstance(
						MyMoneyActivity.this).getUID());
				return map;
			}
		};
		myApp.getmQueue().add(mStringRequest);
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		login_photo = (ImageView) findViewById(R.id.iv_login_photo);
		money = (TextView) findViewById(R.id.tv_money);
		chongzhi = (LinearLayout) findViewById(R.id.ll_chongzhi);
		tixian = (LinearLayout) findViewById(R.id.ll_tixian);
		lvMoney = (ListView) findViewById(R.id.lv_moneydetail);
		// Shows the cached balance as stored, without a unit. After the refresh it becomes, for
		// example, "12.5元".
		money.setText(UserSharePreferencs.getInstance(this).getUser()
				.getBalance());// 显示本地保存的余额

		chongzhi.setOnClickListener(this);
		tixian.setOnClickListener(this);

		myApp = (MyApplication) getApplication();
		// Read here because getIntentUserBean builds its URL from this field.
		uid = UserSharePreferencs.getInstance(this).getUID();// 获取APP账户id

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_chongzhi:// 充值
			// The application is used as context to open the recharge screen.
			Intent intent = new Intent(getApplication(), RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_tixian:// 提现
			Intent tiIntent = new Intent(getApplication(),
					WithdrawDepositActivity.class);
			startActivity(tiIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求获取userban，并存sharepre
	 */
	private void getIntentUserBean() {
		String url = "http://www.parcel-station.example/index.php/App/Personal/index/uId/"
				+ uid;
		StringRequest mStringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("this", response + "2");
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// 获取结果码
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								// 获取错误信息
								jsonObject.getString("error");

								// A non-200 code quietly leaves the cached balance on screen.
								if (resultcode == 200) {
									// 获取结果
									if (jsonObject.getString("result") != null) {
										JSONObject userjson = new JSONObject(
												jsonObject.getString("result"));
										userban.setBalance(userjson
												.getString("balance"));
										userban.setCompany(userjson
												.getString("company"));
										userban.setFaces(userjson
												.getString("faces"));
										userban.setPhone(userjson
												.getString("phone"));
										userban.setuName(userjson
												.getString("uname"));
										userban.setuId(userjson
												.getString("uid"));

										// Only the balance is shown here; the rest of the bean is
										// filled but not displayed on this screen.
										money.setText(userban.getBalance() + "元");
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				});
		myApp.getmQueue().add(mStringRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs init again: it looks up the views, re-registers the listeners, re-reads the id and
		// shows the cached balance, before the profile request refreshes it.
		init();// 重新更新余额
		getIntentUserBean();
	}

	/**
	 * 点击关闭
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
}
