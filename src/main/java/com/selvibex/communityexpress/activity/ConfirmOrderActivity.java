/*
 * Confirms a delivery order for the phone numbers stored in DBManager and sends it to the server
 * with the default agent. init copies the stored numbers once and shows their count and a price of
 * 0.4 per number. onResume reloads the default agent every time the screen returns, so a choice
 * made in CommonAgentActivity shows up, and switches between a choose-agent panel and the agent's
 * details. confirm refuses while the choose panel is visible; otherwise it posts the user id,
 * numbers, agent id and note, and on success clears the stored numbers and passes the returned
 * order number and amount to PayMoneyActivity.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmOrderActivity extends Activity implements OnClickListener {

	TextView tv_agent_name;
	TextView tv_agent_address;
	EditText et_comment;
	TextView tv_num;
	LinearLayout ll_address;
	LinearLayout ll_address_detail;
	LinearLayout ll_choose_agent;
	TextView tv_confirm_order;
	TextView tv_price;

	MyApplication myApp;

	/**
	 * Reloaded in each onResume. An id of "-1" is taken to mean no default agent is set.
	 */
	AgentBean agentBean;
	/**
	 * Filled once in init and not re-read in onResume, so the count and price reflect the numbers
	 * stored when the screen was created.
	 */
	List<String> phoneNumberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_confirm_order);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the agent here, not in onCreate, picks up a default chosen or removed in
		// CommonAgentActivity, which ll_address opens.
		agentBean = DBManager.getInStance(this).getDefaultAgent();
		if (agentBean.getaId().equals("-1")) {
			showChooseAgent();
		} else {
			showAgentDetail();
		}

	}

	private void init() {
		myApp = (MyApplication) getApplication();
		phoneNumberList = new ArrayList<String>();
		phoneNumberList.addAll(DBManager.getInStance(this).getDeliveryPhoneNumberList());
		tv_agent_address = (TextView) findViewById(R.id.tv_agent_address);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_confirm_order = (TextView) findViewById(R.id.tv_confirm_order);
		tv_price = (TextView) findViewById(R.id.tv_price);

		// The price is 0.4 per number, cut rather than rounded to one decimal. With 3 numbers,
		// 0.4*3 gives 1.2000000000000002, and the substring up to one digit after the dot yields
		// "1.2"; with no numbers it shows "0.0".
		double price = 0.4 * Double.valueOf(phoneNumberList.size());
		String priceStr = String.valueOf(price).substring(0, String.valueOf(price).lastIndexOf(".") + 2);
		tv_price.setText("总计：￥" + priceStr);

		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		ll_address_detail = (LinearLayout) findViewById(R.id.ll_address_detail);
		ll_choose_agent = (LinearLayout) findViewById(R.id.ll_choose_agent);

		et_comment = (EditText) findViewById(R.id.et_comment);
		tv_num = (TextView) findViewById(R.id.tv_num);

		tv_confirm_order.setOnClickListener(this);
		tv_num.setText(phoneNumberList.size() + "件");
	}

	private void showChooseAgent() {
		ll_choose_agent.setVisibility(View.VISIBLE);
		ll_address_detail.setVisibility(View.GONE);
	}

	private void showAgentDetail() {
		ll_choose_agent.setVisibility(View.GONE);
		ll_address_detail.setVisibility(View.VISIBLE);
		tv_agent_name.setText(agentBean.getaName());
		tv_agent_address.setText(agentBean.getDl_address());
	}

	public void payExplain(View view) {
		Intent intent = new Intent(this, PayExplainActivity.class);
		startActivity(intent);
	}

	public void back(View view) {
		finish();
	}

	public void confirm(View view) {

		// The choose panel's visibility serves as the no-agent flag that onResume sets.
		if (ll_choose_agent.getVisibility() == View.VISIBLE) {
			DisplayUtil.showShortToast(this, "你还没代理点可以送！");
		} else {
			// The dialog is dismissed both in the response's finally block and in the error
			// listener, so it closes however the request ends.
			DialogUtil.getInstance(this).showDialog(this, " 正在下单，请稍候...");
			final String comment = et_comment.getText().toString();
			String url = "http://www.community-delivery.example/index.php/App/Send/sendorder";
			String uId = UserSharePreferencs.getInstance(this).getUID();

			// Each number is quoted and List.toString joins them, so numbers a and b are sent as
			// ["a", "b"], an array string in JSON style.
			List<String> phoneStrList = new ArrayList();
			for (int i = 0; i < phoneNumberList.size(); i++) {
				phoneStrList.add("\"" + phoneNumberList.get(i) + "\"");
			}
			Log.e("phoneStrList", phoneStrList.toString());
			final String phoneListStr = phoneStrList.toString();

			RequestQueue mQueue = myApp.getmQueue();

			StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("获取到确认订单返回的数据：", response);
							try {
								JSONObject jsonResultObject = new JSONObject(response);
								// Any resultcode other than 200 reports failure and keeps the
								// stored numbers for another try.
								if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
									Toast.makeText(ConfirmOrderActivity.this, "订单提交成功", Toast.LENGTH_SHORT).show();
									// The stored numbers are cleared only after a successful
									// submit.
									DBManager.getInStance(ConfirmOrderActivity.this).deleteAllDeliveryPhoneNumber();
									JSONObject jsonObject = jsonResultObject.getJSONObject("result");
									String Dnumber = jsonObject.getString("Dnumber");
									String Dmoney = jsonObject.getString("Dmoney");
									Intent intent = new Intent(ConfirmOrderActivity.this, PayMoneyActivity.class);
									intent.putExtra("Dnumber", Dnumber);
									intent.putExtra("Dmoney", Dmoney);
									startActivity(intent);
									// Finishing removes this screen, so going back from
									// PayMoneyActivity does not return to the submitted order.
									finish();

								} else {
									Toast.makeText(ConfirmOrderActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								ExceptionUtil.handleException(e);
							} finally {
								DialogUtil.getInstance(ConfirmOrderActivity.this).dismissDialog();
							}

						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							DialogUtil.getInstance(ConfirmOrderActivity.this).dismissDialog();
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}

					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("kuid", UserSharePreferencs.getInstance(ConfirmOrderActivity.this).getUID());
					map.put("dphone", phoneListStr);
					map.put("aid", agentBean.getaId());
					map.put("notes", comment);
					return map;
				}
			};
			mQueue.add(stringRequest);

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check runs only on ACTION_DOWN. The keyboard is hidden when the focused
		// view is an EditText and the touch falls outside it, and the event is then dispatched
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Events the window does not consume fall back to the activity's own onTouchEvent.
		return onTouchEvent(ev);
	}

	/**
	 * Compares the touch against the EditText's rectangle in window coordinates, with exclusive
	 * bounds. For a field at left 10 and top 100, 200 wide and 50 high, x must lie strictly
	 * between 10 and 210 and y strictly between 100 and 150 for the keyboard to stay open.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the agent list in pick mode ("daili" = "1"), and the default chosen there is shown
		// when this screen resumes.
		case R.id.ll_address:
			Intent intent = new Intent(ConfirmOrderActivity.this, CommonAgentActivity.class);
			intent.putExtra("daili", "1");
			startActivity(intent);
			break;
		case R.id.tv_confirm_order:
			confirm(v);
			break;
		}

	}

}
