/*
 * Lets the user withdraw money from their stored balance, but only when the current weekday in
 * GMT+8 is Friday. onCreate binds the views, then init loads the balance and user id from
 * UserSharePreferencs and styles the submit button by weekday, and initView wires the row taps and
 * the submit checks. A valid submission fills the shared fields type and account (with tixinmoney
 * and uid) and calls tiXian, whose POST reads those fields when Volley builds the body. On a 200
 * result a confirmation dialog's button calls getIntentUserBean, which reloads the profile, saves
 * it, reruns init and closes the screen.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 提现
 *
 */
public class WithdrawDepositActivity extends Activity{
	EditText ed_recharge;
	EditText yinglian;
	TextView money;
	Button bt_recharge;
	LinearLayout ll_weixin;
	LinearLayout ll_zhifubao;
	LinearLayout ll_yinlian;
	RadioGroup rgButten;
	RadioButton rbwxin;
	RadioButton rbzfb;
	RadioButton rbyl;
	
	//微信：2  支付宝：3  银联：4
	private static String TX_WX ="2";
	/**
	 * Codes sent as the waypay parameter, picked in the submit switch by which radio button is
	 * checked.
	 */
	private static String TX_ZFB ="3";
	private static String TX_YL ="4";
	
	//当前金额-提现金额
	Double mymoney,tixinmoney;
	//用户标识、提现方式、提现账户
	String uid,type,account;
	/**
	 * Supplies the shared Volley queue that both requests are added to.
	 */
	MyApplication mApp;
	Calendar calendar;
	/**
	 * Calendar.DAY_OF_WEEK as text, where 1 is Sunday and 6 is Friday; set once per init and
	 * compared with "6" both here and in the click handler.
	 */
	String dayOfWeek;//当天是一周中的第几天

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_withdraw_deposit);
		ed_recharge = (EditText) findViewById(R.id.deposit_money);
		yinglian = (EditText) findViewById(R.id.account);
		money = (TextView) findViewById(R.id.money_number);
		bt_recharge = (Button) findViewById(R.id.bt_money_ok);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zfbao);
		ll_yinlian = (LinearLayout) findViewById(R.id.ll_yinlian);
		rgButten = (RadioGroup) findViewById(R.id.rgbutten);
		rbwxin = (RadioButton) findViewById(R.id.rb_wx);
		rbzfb = (RadioButton) findViewById(R.id.rb_zfb);
		rbyl = (RadioButton) findViewById(R.id.rb_yl);
		mApp = (MyApplication) getApplication();
		init();
		initView();
		
	}

	
	/**
	 * 读取余额并根据当天日期设置提现按钮
	 */
	private void init() {
		// The cached balance string is parsed here, so a non-numeric value throws
		// NumberFormatException and onCreate does not finish.
		mymoney = Double.valueOf(UserSharePreferencs.getInstance(this).getUser().getBalance());
		uid = UserSharePreferencs.getInstance(this).getUID();
		money.setText(mymoney+"");
		calendar = Calendar.getInstance(); 
		// Setting the zone makes the following get compute the weekday in GMT+8, so 23:00 Thursday
		// UTC already counts as Friday.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); 
		dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)+"";
		// Only the background changes here; the click handler repeats the Friday check itself.
		if(dayOfWeek.equals("6")) {
			bt_recharge.setBackgroundResource(R.drawable.buttons);//改变背景图片
		}else {
			bt_recharge.setBackgroundResource(R.drawable.buttons_no);//改变背景图片
		}
		
	}
	/**
	 * 提现
	 */
	private void initView() {
		// Each whole row checks its radio button, so the id later read from rgButten follows the
		// row tap.
		ll_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbzfb.setChecked(true);
			}
		});
		ll_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbwxin.setChecked(true);
			}
		});
		ll_yinlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rbyl.setChecked(true);
			}
		});
		/**
		 * 提现信号
		 */
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the weekday captured in init, not the time of the click, so a screen left
				// open past midnight keeps the earlier answer.
				if ("6".equals(dayOfWeek)) {
					if (ed_recharge.getText().toString() != null) {
						try {
							// Empty or non-numeric text makes Double.valueOf throw, so an empty
							// field ends in the catch with its toast and return.
							tixinmoney = Double.valueOf(ed_recharge.getText().toString());
						} catch (Exception e) {
							ExceptionUtil.handleException(e);
							Toast.makeText(WithdrawDepositActivity.this, "请正确输入提现金额", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						DisplayUtil.showShortToast(WithdrawDepositActivity.this, "提现金额不能为空");
					}
					// The amount must be positive and at most the cached balance: with balance
					// 50.0, 50 passes while 0 and 50.01 are rejected.
					if (tixinmoney <= 0 || tixinmoney > mymoney) {
						DisplayUtil.showShortToast(WithdrawDepositActivity.this, "提现金额不正确");
					} else {
						if (yinglian.getText().length() <= 0) {
							DisplayUtil.showShortToast(WithdrawDepositActivity.this, "提现账户不能为空");
						} else {
							account = yinglian.getText().toString();
							// RadioGroup reports -1 when no button is checked.
							switch (rgButten.getCheckedRadioButtonId()) {
								case -1:
									DisplayUtil.showShortToast(WithdrawDepositActivity.this, "请选择体现方式！");
									break;
								case R.id.rb_zfb:
									type = TX_ZFB;
									tiXian();
									break;
								case R.id.rb_wx:
									type = TX_WX;
									tiXian();
									break;
								case R.id.rb_yl:
									type = TX_YL;
									tiXian();
									break;
							}
						}
					}
				} else {
					Toast.makeText(WithdrawDepositActivity.this, "今日不可提现", Toast.LENGTH_SHORT).show();
					// Nothing in this class makes the button clickable again, so it stays off
					// until the activity is recreated.
					bt_recharge.setClickable(false);
				}
			}
		});
	}


	//发送信号提现
	private void tiXian() {
		String httpurl ="https://www.courier-app.example/index.php/App/Cash/index";
		Log.e("this", httpurl);
		// The progress dialog is closed in both listeners: after the response is handled, or at
		// once on a network error.
		DialogUtil.getInstance(this).showDialog(this, "请稍候...");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						try {
							Log.e("this",response);
							org.json.JSONObject jsonObject = new org.json.JSONObject(response);
							if (jsonObject != null) {
								// resultcode comes as a string; a missing key or non-numeric value
								// throws into the catch below, which only prints the trace, and
								// the dialog is still dismissed.
								int resultcode = Integer.parseInt(jsonObject.getString("resultcode"));
								String error = jsonObject.getString("error");
								if(resultcode == 200){
									AlertDialog.Builder builder =new AlertDialog.Builder(WithdrawDepositActivity.this);
									builder.setMessage("你打提现申请已提交，将在2天内到账！");
									builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The balance refresh waits for the user to confirm
											// the dialog.
											getIntentUserBean();
											dialog.dismiss();
										}
									});
									AlertDialog ad =builder.create();
									ad.show();
								}else {
									DisplayUtil.showShortToast(WithdrawDepositActivity.this, error);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						DialogUtil.getInstance(WithdrawDepositActivity.this).dismissDialog();
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogUtil.getInstance(WithdrawDepositActivity.this).dismissDialog();
				DisplayUtil.showShortToast(getApplicationContext(), "响应服务器超时!");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String, String>();
				map.put("uId",uid);
				// Double's toString formats the amount, so 100 is sent as "100.0" and 12.5 as
				// "12.5".
				map.put("cmoney",tixinmoney +"");
				map.put("waypay", type);
				map.put("waynum", account);
				Log.e("this", map.toString());
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);
	}

	/**
	 * Fetches the profile by appending uid to the path, copies six fields of the result object
	 * into a new UserBean and stores it; init then shows the new balance just before finish closes
	 * the activity. Non-200 results do nothing.
	 */
	private void getIntentUserBean() {
		String url="http://www.courier-app.example/index.php/App/Personal/index/uId/"+uid;
		Log.e("this",url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("this",response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject!=null){
						int resultcode = Integer.parseInt(jsonObject.getString("resultcode"));
						String error = jsonObject.getString("error");
						UserBean userban = new UserBean();
						if(resultcode == 200){
							if(jsonObject.getString("result")!=null){
								JSONObject userjson = new JSONObject(jsonObject.getString("result"));
								userban.setBalance(userjson.getString("balance"));
								userban.setCompany(userjson.getString("company"));
								userban.setFaces(userjson.getString("faces"));
								userban.setPhone(userjson.getString("phone"));
								userban.setuName(userjson.getString("uname"));
								userban.setuId(userjson.getString("uid"));
							}
							UserSharePreferencs.getInstance(WithdrawDepositActivity.this).setUser(userban);
							init();
							finish();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DisplayUtil.showShortToast(getApplicationContext(), "响应服务器超时!");
			}
		});
		mApp.getmQueue().add(stringRequest);
	}


	/**
	 * Closes the screen without sending anything.
	 */
	public void back(View v){
		this.finish();
	}

}
