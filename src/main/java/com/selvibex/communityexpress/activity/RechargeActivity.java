/*
 * Lets the user top up a balance by picking a preset amount and a payment method, then runs a
 * two-request payment flow. A click on the recharge button reads both radio groups and, for the
 * Alipay choice, posts the user id, amount and method code to the server. The server's reply
 * supplies the order number, the item details and two URLs, which are handed to Payutils together
 * with mhandler. The payment result comes back as a message on mhandler, which posts the outcome
 * and the stored orderId to the URL saved from the first reply.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.pay.PayResult;
import com.selvibex.communityexpress.pay.Payutils;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @describe 充值页面
 */
public class RechargeActivity extends Activity {
	LinearLayout ll_zhifubao, ll_weixin;
	RadioGroup rg, rgButten;
	RadioButton money_1, money_2, money_5, rbwxin, rbzfb;
	Button bt_recharge;
	/**
	 * Amount sent as "Rmoney"; set only by the recharge click ("100", "200" or "500") just before
	 * the request that reads it.
	 */
	String Rmoney;
	/**
	 * Method code sent as "wayPay": "1" for Alipay, "2" for WeChat. Only "1" ever leads to a
	 * request.
	 */
	String wayPay;
	EditText ed_recharge;
	MyApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_recharge);
		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zfbao);
		rgButten = (RadioGroup) findViewById(R.id.rgbutten);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbwxin = (RadioButton) findViewById(R.id.rb_wx);
		rbzfb = (RadioButton) findViewById(R.id.rb_zfb);
		money_1 = (RadioButton) findViewById(R.id.money_1);
		money_2 = (RadioButton) findViewById(R.id.money_2);
		money_5 = (RadioButton) findViewById(R.id.money_5);
		userId = UserSharePreferencs.getInstance(this).getUID();
		mApp = (MyApplication) getApplication();
		initView();
	}

	/**
	 * Tapping a whole payment row checks its radio button, so the row and the button select the
	 * same method in rgButten.
	 */
	private void initView() {
		ll_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rbzfb.setChecked(true);
			}
		});
		ll_weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rbwxin.setChecked(true);
			}
		});
		bt_recharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean ismoney = false;
				// rg holds the amount choices. -1 means nothing is checked; any id not listed also
				// leaves ismoney false, so no request is made.
				switch (rg.getCheckedRadioButtonId()) {
				case R.id.money_1:
					Rmoney = "100";
					ismoney = true;
					break;
				case R.id.money_2:
					Rmoney = "200";
					ismoney = true;
					break;
				case R.id.money_5:
					Rmoney = "500";
					ismoney = true;
					break;
				case -1:
					ismoney = false;
					DisplayUtil.showShortToast(RechargeActivity.this,
							"请选择充值金额");
					break;
				}
				if (ismoney) {
					// The payment method is read only once an amount is known, so a missing amount
					// and a missing method are never both reported.
					switch (rgButten.getCheckedRadioButtonId()) {
					case R.id.rb_zfb:
						wayPay = "1";
						upPayZFB();
						break;
					case R.id.rb_wx:
						wayPay = "2";
						DisplayUtil.showShortToast(RechargeActivity.this,
								"暂时不支持微信付款");
						break;
					case -1:
						DisplayUtil.showShortToast(RechargeActivity.this,
								"请选择支付方式");
						break;
					}
				}
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Order number from the recharge reply; payResult sends it back as "order_id", so payResult is
	 * only meaningful after a successful upPayZFB.
	 */
	String orderId;

	/**
	 * Posts the recharge order and, on resultcode 200, starts the Alipay payment with the details
	 * the server returns. A reply with any other code only closes the progress dialog; a parse
	 * failure shows the server's "error" text.
	 */
	private void upPayZFB() {
		String httpurl = "http://www.service-host.example/index.php/App/User/Recharge";
		DialogUtil.getInstance(this).showDialog(this, "订单提交中...");
		Log.e("this", httpurl);
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						DialogUtil.getInstance(RechargeActivity.this)
								.dismissDialog();
						String error = null;
						try {
							Log.e("this", response.toString());
							JSONObject jsonObject = new JSONObject(response);
							int resultcode = Integer.valueOf(jsonObject
									.getString("resultcode"));
							error = jsonObject.getString("error");
							if (resultcode == 200) {
								Log.e("this", jsonObject.getString("result"));
								// "result" holds a JSON object encoded as a string, so it is
								// parsed a second time.
								JSONObject json = new JSONObject(jsonObject
										.getString("result"));
								Log.e("this", "11111111111");
								String Onumber = json.getString("Onumber");
								orderId = Onumber;
								Log.e("this", "2222222222222");
								String Nname = json.getString("Nname");
								Log.e("this", "3333333333");
								String Ndesc = json.getString("Ndesc");
								Log.e("this", "444444444444");
								String Paymoney = json.getString("Paymoney");
								Log.e("this", "5555555555");
								String Return_url = json
										.getString("Retrun_url");
								Log.e("this", "666666666");
								String Notify_url = json
										.getString("Notify_url");
								Log.e("this", "7777777777");
								// Saved for payResult, which posts the final status to this URL
								// once the payment finishes.
								payResultUrl = Return_url;
								// mhandler receives the payment outcome, which is how control gets
								// back to payResult.
								Payutils payutils = new Payutils(
										RechargeActivity.this, mhandler);
								payutils.setHttpurl(Notify_url);
								payutils.setDnumber(Onumber);
								payutils.setDnname(Nname);
								payutils.setDnxiangqin(Ndesc);
								payutils.setDnprice(Paymoney);
								payutils.pay();
								DialogUtil.getInstance(RechargeActivity.this)
										.showDialog(RechargeActivity.this,
												"正在支付");
							}
						} catch (Exception e) {
							e.printStackTrace();
							DisplayUtil
									.showShortToast(RechargeActivity.this, error);
						}
						DialogUtil.getInstance(RechargeActivity.this)
								.dismissDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RechargeActivity.this)
								.dismissDialog();
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				}) {
			// Volley builds the form body when the request is sent, so the current userId, Rmoney
			// and wayPay are read at that moment.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uId", userId);
				map.put("Rmoney", Rmoney);
				map.put("wayPay", wayPay);
				Log.e("this", map.toString());
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);
	}

	/**
	 * Reports the payment outcome to the server. The user sees "支付成功" and the screen closes only
	 * when the server answers 200 and status is "True"; any other combination shows "支付失败" and
	 * keeps the screen open.
	 */
	private void payResult(final String status) {
		String httpurl = payResultUrl;
		Log.e("this", httpurl);
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("this", response);
							JSONObject jsonObject = new JSONObject(response);
							int resultcode = Integer.valueOf(jsonObject
									.getString("resultcode"));
							if (resultcode == 200 && "True".equals(status)) {
								DisplayUtil.showShortToast(
										RechargeActivity.this,
										"支付成功");
								finish();
							} else {
								DisplayUtil.showShortToast(
										RechargeActivity.this,
										"支付失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						DialogUtil.getInstance(RechargeActivity.this)
								.dismissDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(RechargeActivity.this)
								.dismissDialog();
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("status", status);
				map.put("order_id", orderId);
				Log.e("this", map.toString());
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);
	}

	String userId;
	/**
	 * URL taken from the recharge reply; null until upPayZFB has succeeded once.
	 */
	String payResultUrl;
	/**
	 * Handles only messages with what == 1, whose obj is the raw payment result string parsed by
	 * PayResult. Every status except "9000" is reported to the server as "False", including the
	 * still-confirming "8000" case.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payResult("True");
				} else {
					payResult("False");
					// “8000”表示支付结果还在确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						DisplayUtil
								.showShortToast(RechargeActivity.this, "支付结果确认中");
					} else {
						// 其他值视为支付失败
						DisplayUtil.showShortToast(RechargeActivity.this, "支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
}
