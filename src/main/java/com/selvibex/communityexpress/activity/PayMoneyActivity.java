/*
 * Shows an order total and lets the user choose a payment method, type a password and submit the
 * order to the sendpay endpoint through the Volley queue held by MyApplication. The pay button
 * checks the password length, records the method code in type and the password in pawoder, then
 * calls upPayZFB or upPayYuE, which both post orderId, type and pawoder. The balance path
 * refreshes the cached user and closes on a 200 reply. The other path passes server-supplied order
 * details to Payutils; the outcome is handled in mhandler, which reports it to payResultUrl
 * through payResult. Fields type, pawoder, orderId and payResultUrl are set before the requests
 * that read them.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.pay.PayResult;
import com.selvibex.communityexpress.pay.Payutils;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayMoneyActivity extends Activity {
	TextView tvsum, tvbalance;
	LinearLayout llzfbao, llweixin, llbalance;
	RadioButton rbzfb, rbwx, rbbalance;
	Button btpay;
	CheckBox cbpaw;
	EditText edpaw;
	MyApplication mApp;
	private String type;
	/**
	 * These codes are sent as strings in the waypay parameter; for example, the balance branch
	 * sets type to "1" and the rb_zfb branch sets it to "3".
	 */
	private static int TYPE_YE = 1, TYPE_WX = 2, TYPE_ZFB = 3;
	/**
	 * Taken from the "Dnumber" extra; it is sent as dnumber to sendpay and as order_id to the
	 * result URL.
	 */
	private String orderId;
	/**
	 * Holds the password text captured when the pay button passes the length check, and getParams
	 * reads it when a request body is built.
	 */
	private String pawoder;
	// 订单支付结果反馈地址
	private String payResultUrl;
	/**
	 * The pay switch decides the method from this group's checked id, not from the individual
	 * radio buttons.
	 */
	RadioGroup rgButten;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// initView must run first because the listeners are attached to the views it looks up.
		initView();
		setViewListener();
	}

	private void initView() {
		tvsum = (TextView) findViewById(R.id.tv_sum);
		tvbalance = (TextView) findViewById(R.id.tv_balance);
		llzfbao = (LinearLayout) findViewById(R.id.ll_zfbao);
		llweixin = (LinearLayout) findViewById(R.id.ll_weixin);
		llbalance = (LinearLayout) findViewById(R.id.ll_balance);
		rbzfb = (RadioButton) findViewById(R.id.rb_zfb);
		rbwx = (RadioButton) findViewById(R.id.rb_wx);
		rbbalance = (RadioButton) findViewById(R.id.rb_balance);
		btpay = (Button) findViewById(R.id.bt_pay);
		cbpaw = (CheckBox) findViewById(R.id.cb_paw);
		edpaw = (EditText) findViewById(R.id.ed_paw);
		rgButten=(RadioGroup) findViewById(R.id.rgbutten);
		mApp = (MyApplication) getApplication();
		// 获取金额
		Intent intent = getIntent();
		String money = intent.getStringExtra("Dmoney");
		Log.e("this", money);
		tvsum.setText(money);
		// The order number is kept in a field because all later requests read it long after
		// onCreate returns.
		orderId = intent.getStringExtra("Dnumber");
		// 设置余额
		tvbalance.setText("余额支付（账户余额："
				+ UserSharePreferencs.getInstance(this).getUser().getBalance()
				+ "元）");

	}

	private void setViewListener() {
		//密码是否可见事件监听
		cbpaw.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both modes keep the text class and only swap the password variation, so the
				// typed text stays in place when visibility is toggled.
				if (isChecked) {
					edpaw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					edpaw.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//支付宝点击
		llzfbao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row checks that row's radio button, so the whole row
				// acts as the selector.
				rbzfb.setChecked(true);
			}
		});
		//微信点击
		llweixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbwx.setChecked(true);
			}
		});
		//余额支付
		llbalance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rbbalance.setChecked(true);
			}
		});

		//支付按钮
		btpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断密码长度
				if (edpaw.getText().length() < 6) {
					DisplayUtil.showShortToast(PayMoneyActivity.this, "请输入六位有效密码");
				} else {
					//请求网络
					pawoder = edpaw.getText().toString();
					// A value of -1 means nothing in the group is checked, which the case -1
					// branch handles.
					switch (rgButten.getCheckedRadioButtonId()) {
					//支付宝支付
					case R.id.rb_zfb:
						type = TYPE_ZFB + "";
						// The progress dialog opened here is closed in every reply and error path
						// of upPayZFB.
						DialogUtil.getInstance(PayMoneyActivity.this).showDialog(
								PayMoneyActivity.this, "订单提交中......");
						upPayZFB();
						break;
					//微信支付
					case R.id.rb_wx:
						type = TYPE_WX + "";
						//TODO微信支付
						DisplayUtil.showShortToast(PayMoneyActivity.this, "暂时不支持微信支付");
						break;
					//余额支付
					case R.id.rb_balance:
						type = TYPE_YE + "";
						upPayYuE();
						break;
					//没有选择支付方式进行提示
					case -1:
						DisplayUtil.showShortToast(PayMoneyActivity.this, "请选择支付方式");
						break;

					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * Asks the server to prepare the order; a 200 reply carries the order details that Payutils
	 * needs, and the Return_url it contains is saved for payResult.
	 */
	private void upPayZFB() {

		String httpurl = "https://www.api-server.example/index.php/App/Send/sendpay";

		Log.e("this", httpurl);
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("this", response.toString());

							JSONObject jsonObject = new JSONObject(response);
							// resultcode arrives as a string and is parsed; a missing key or
							// non-numeric value throws, the catch swallows it, and the user sees
							// no message apart from the dialog closing.
							int resultcode = Integer.valueOf(jsonObject
									.getString("resultcode"));

							String error = jsonObject.getString("error");
							String result = jsonObject.getString("result");
							// The result field is itself a JSON string, so it is parsed a second
							// time to reach the order fields.
							if (resultcode == 200) {
								//支付信息
								JSONObject json = new JSONObject(result);
								
								//订单编号
								String Onumber = json.getString("Onumber");
								//商品名称
								String Nname = json.getString("Nname");
								//商品名称描述
								String Ndesc = json.getString("Ndesc");
								//支付金额
								String Paymoney = json.getString("Paymoney");
								//返回地址
								String Return_url = json.getString("Return_url");
								//服务器回调地址
								String Notify_url = json.getString("Notify_url");
								//支付结果返回
								payResultUrl = Return_url;
								
								//支付宝支付
								Payutils payutils = new Payutils(
										PayMoneyActivity.this,mhandler);
								// Notify_url is given to Payutils as its httpurl, together with
								// the order number, name, description and price from the reply.
								payutils.setHttpurl(Notify_url);
								payutils.setDnumber(Onumber);
								payutils.setDnname(Nname);
								payutils.setDnxiangqin(Ndesc);
								payutils.setDnprice(Paymoney);
								payutils.pay();

							} else {
								DisplayUtil.showShortToast(
										PayMoneyActivity.this, error);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// This runs after the try/catch, so the dialog closes whether parsing
						// succeeded or failed.
						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
						// Every Volley error, of any kind, shows the same timeout message.
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the values of orderId, type
				// and pawoder at that moment are sent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dnumber", orderId);
				map.put("waypay", type);
				map.put("pwd", pawoder);
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);

	}

	/**
	 * Posts the same parameters to the same endpoint as upPayZFB; only the waypay value of "1"
	 * differs.
	 */
	private void upPayYuE() {
		String httpurl = "https://www.api-server.example/index.php/App/Send/sendpay";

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

							String error = jsonObject.getString("error");
							if (resultcode == 200) {
								DisplayUtil.showShortToast(
										getApplicationContext(), "支付成功！");
								// The profile refresh is queued and then the screen finishes, so
								// its reply may arrive after the screen has closed; the cached
								// user is still updated then.
								getIntentUserBean();
								
								finish();

							} else {
								DisplayUtil.showShortToast(
										getApplicationContext(), error);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dnumber", orderId);
				map.put("waypay", type);
				map.put("pwd", pawoder);
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch views directly.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			//支付宝支付返回后
			case 1:
				// msg.obj is expected to be a String; PayResult parses it, and the return value of
				// getResult is ignored.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Log.e("this", resultStatus);
				// Only "9000" is reported as True; every other status is reported as False. For
				// example, "8000" posts False, shows the pending toast, and the later reply then
				// shows 支付失败 because the status is not True.
				if (TextUtils.equals(resultStatus, "9000")) {
					payResult("True");

				} else {

					payResult("False");
					if (TextUtils.equals(resultStatus, "8000")) {
						DisplayUtil.showShortToast(PayMoneyActivity.this,"支付结果确认中");

					} else {
						
						DisplayUtil.showShortToast(PayMoneyActivity.this, "支付失败");
						
					}
				}
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Takes a View so it can serve as a click handler; it simply closes the screen.
	 */
	public void back(View view) {
		finish();
	}

	
	
	//支付结果反馈接口
	private void payResult(final String status) {

		// This is the Return_url saved from upPayZFB's reply.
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

							// Success needs both the server's 200 and a local True. A 200 reply
							// with status False shows 支付失败 and keeps the screen open.
							if (resultcode == 200 && "True".equals(status)) {
								DisplayUtil.showShortToast(
										PayMoneyActivity.this, "支付成功");
								
								finish();

							} else {
								DisplayUtil.showShortToast(
										PayMoneyActivity.this, "支付失败");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogUtil.getInstance(PayMoneyActivity.this)
								.dismissDialog();
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the local status and the order id are sent; the password is not included in
				// this request.
				map.put("status", status);
				map.put("order_id", orderId);
				Log.e("this", map.toString());
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);

	}

	// 获取个人信息
	private void getIntentUserBean() {
		// The uid is appended to the URL path, and the request is a GET with no body parameters.
		String url = "http://www.api-server.example/index.php/App/Personal/index/uId/"
				+ UserSharePreferencs.getInstance(PayMoneyActivity.this)
						.getUID();
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("this", response+"2");
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								jsonObject.getString("error");
								// Only these six fields are copied into a new UserBean, which then
								// replaces the whole cached user.
								UserBean userban = new UserBean();
								if (resultcode == 200) {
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
									}

									UserSharePreferencs.getInstance(
											PayMoneyActivity.this).setUser(
											userban);
									// The label is rebuilt from the cache that was just written,
									// so it shows the refreshed balance.
									tvbalance.setText("余额支付（账户余额："
											+ UserSharePreferencs.getInstance(
													PayMoneyActivity.this)
													.getUser().getBalance()
											+ "元）");

								}

							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// No dialog is opened for this request, so on error only the toast is
						// shown.
						DisplayUtil.showShortToast(getApplicationContext(),
								"响应服务器超时!");
					}
				});
		mApp.getmQueue().add(stringRequest);
	}

}
