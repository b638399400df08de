/*
 * Logs a user in with phone and password using two chained server requests. The login call returns
 * a user id, and only on result code 200 does a second request fetch the profile for that id. The
 * profile is copied into a UserBean and saved with the id through UserSharePreferencs. The phone
 * is then set as the push alias and the screen closes. The id passes between the two callbacks in
 * the uId field, and two links on the screen open the forgot-password and register screens.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import org.json.JSONObject;

public class MyLogInActivity extends Activity {
	private EditText etPhone;
	private EditText etPwd;
	private Button btLogin;
	private TextView tvforgetpwd;
	private TextView tvRegister;
	/**
	 * Assigned in init, which onCreate runs before any click can queue a request.
	 */
	MyApplication myApp;
	/**
	 * Written by the login callback and read by getIntentUserBean to build the profile URL and to
	 * save in preferences.
	 */
	private String uId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_log_in);

		init();
	}

	/**
	 * 登录到服务器
	 */
	private void LogInToService() {
		// Both values are trimmed and sent with no local check, so an empty phone or password
		// still reaches the server.
		String phone = etPhone.getText().toString().trim();
		String Pwd = etPwd.getText().toString().trim();
		// Each value is passed through Uri.encode so that characters such as '/' or spaces stay
		// inside their own path segment.
		String httpurl = "https://www.parcel-station.example/index.php/App/User/login/phone/"
				+ Uri.encode(phone) + "/passWord/" + Uri.encode(Pwd);
		StringRequest mStringRequest = new StringRequest(Request.Method.GET,
				httpurl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("this", response);
						try {
							// Unparseable text or a missing key throws, and the exception is only
							// printed, so the user gets no message.
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								// 获取结果码
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								// 获取错误信息
								String error = jsonObject.getString("error");
								if (resultcode == 200) {
									// 获取结果数据
									JSONObject result = jsonObject
											.getJSONObject("result");
									// The id comes from the nested "result" object of the login
									// reply.
									uId = result.getString("uId");
									// The profile request is chained here, so it only starts after
									// a successful login.
									getIntentUserBean();
								} else {
									DisplayUtil.showShortToast(
											getApplicationContext(), "登录失败,"
													+ error);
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

	/**
	 * 请求获取userban，并存sharepre
	 */
	private void getIntentUserBean() {
		String url = "http://www.parcel-station.example/index.php/App/Personal/index/uId/"
				+ uId;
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
								String error = jsonObject.getString("error");
								// The bean is created before the code check, but it is filled and
								// saved only on 200.
								UserBean userban = new UserBean();
								if (resultcode == 200) {
									// 获取结果
									if (jsonObject.getString("result") != null) {
										// The "result" value is read back as a string and parsed
										// again into its own JSONObject. Its keys are lowercase
										// ("uid", "uname"), unlike the "uId" key in the login
										// reply.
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
									// Both the profile bean and the id returned by login are
									// stored, so later screens can read either one.
									UserSharePreferencs
											.getInstance(MyLogInActivity.this)
											.setUser(userban);
									UserSharePreferencs.getInstance(
											MyLogInActivity.this).setUID(uId);
									DisplayUtil.showShortToast(
											getApplicationContext(), "登录成功!");
									// The alias is the phone from the profile reply; no callback
									// is given, so its outcome is not observed here.
									JPushInterface.setAlias(
											MyLogInActivity.this,
											userban.getPhone(), null);
									// The screen closes only after the user and id are saved and
									// the toast is shown.
									finish();
								} else {
									DisplayUtil.showShortToast(
											getApplicationContext(), "登录失败,"
													+ error);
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

	/**
	 * 初始化控件
	 */
	private void init() {
		etPhone = (EditText) findViewById(R.id.et_phonenum);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btLogin = (Button) findViewById(R.id.bt_login);
		tvforgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
		tvRegister = (TextView) findViewById(R.id.tv_register);

		// Set before the click listeners, so LogInToService and getIntentUserBean always have a
		// queue.
		myApp = (MyApplication) getApplication();

		tvforgetpwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						MyForgetPwdActivity.class));
			}
		});
		tvRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("this", "进入注册");
				// The intent uses the activity as context, while the forgot-password link uses the
				// application context.
				Intent intent = new Intent(MyLogInActivity.this,
						MyRegisterActivity.class);
				startActivity(intent);
			}
		});
		// 登录按钮点击事件

		btLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求登录
				LogInToService();
			}
		});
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
