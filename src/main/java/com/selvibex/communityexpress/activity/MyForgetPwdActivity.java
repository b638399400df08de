/*
 * Lets a user reset a forgotten password by phone number. One button asks the server to text a
 * verification code and starts a 60-second countdown on that button. The other sends the phone,
 * the typed code and the new password, and closes the screen when the server answers with result
 * code 200. Both requests go through the application's shared Volley queue, so input is checked
 * before sending and results arrive later in callbacks. The countdown timer is shared by getCode,
 * its own tick and finish callbacks, and onDestroy, which cancels it. The error text from the code
 * request is kept in a field and shown when the countdown ends.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.VerifyUtil;

import org.json.JSONObject;

public class MyForgetPwdActivity extends Activity implements OnClickListener {
	/**
	 * 电话号码
	 */
	private EditText etPhone;
	/**
	 * 新密码
	 */
	private EditText etPwd;
	/**
	 * 取回密码
	 */
	private Button btGetBack;
	/**
	 * 电话号码
	 */
	private String phoneNum;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * app
	 */
	private MyApplication mApp;
	/**
	 * 验证码按钮
	 */
	private Button btyanzhengma;
	/**
	 * 用户输入的验证码
	 */
	private EditText etyanzhengma;
	/**
	 * 验证码
	 */
	private String code;
	/**
	 * 短信验证码返回json错误信息
	 */
	private String yerror;
	/**
	 * Created in init with a 60 s span and 1 s steps, and cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_my_forget_pwd);
			mApp = (MyApplication) getApplication();

			// Must follow setContentView, because init looks up views in that layout.
			init();
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		etPhone = (EditText) findViewById(R.id.et_phonenum);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btGetBack = (Button) findViewById(R.id.bt_getback);
		btyanzhengma = (Button) findViewById(R.id.bt_yanzhengma);
		etyanzhengma = (EditText) findViewById(R.id.et_yanzhengma);

		// Both buttons share this activity's onClick, which picks the action by view id.
		btyanzhengma.setOnClickListener(this);
		btGetBack.setOnClickListener(this);
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	/**
	 * 获取短信验证码
	 */
	private void getCode() {
		phoneNum = etPhone.getText().toString().trim();
		// The number is checked before the timer starts, so an invalid number neither locks the
		// button nor sends a request.
		if (!VerifyUtil.isMobilePhoneNumber(phoneNum)) {
			DisplayUtil.showShortToast(getApplicationContext(), "手机号码不正确!");
		} else {
			// The countdown starts when the request is sent, not when the server answers, so the
			// button stays locked even if the request then fails.
			time.start();
			String httpurl = "http://www.parcel-station.example/index.php/App/User/fVerifiy/phone/"
					+ phoneNum;
			Log.e("this", httpurl);
			StringRequest mStringRequest = new StringRequest(Request.Method.GET,
					httpurl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("thsi", response);
							try {
								if (response == null) {
									DisplayUtil.showShortToast(
											getApplicationContext(), "获取验证码失败!");
								} else {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null) {
										// 获取结果码
										int resultcode = Integer
												.parseInt(jsonObject
														.getString("resultcode"));
										// 获取错误信息
										yerror = jsonObject.getString("error");
										// Only a non-200 code gives a toast; on success the
										// running countdown is the only feedback.
										if (resultcode != 200) {
											DisplayUtil.showShortToast(
													getApplicationContext(),
													"获取验证码失败!");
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
			// Volley delivers both listeners on the main thread, so they can touch views directly.
			mApp.getmQueue().add(mStringRequest);
		}

	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.bt_yanzhengma:
			// 获取验证码
			getCode();
			break;
		case R.id.bt_getback:
			// 取回密码
			setNewPwd();
			break;
		default:
			break;
		}

	}

	/**
	 * 设置新密码
	 */
	private void setNewPwd() {
		phoneNum = etPhone.getText().toString().trim();
		pwd = etPwd.getText().toString().trim();
		code = etyanzhengma.getText().toString().trim();
		// Checks run in order: phone first, then password length. The verification code is sent as
		// typed, with no check here.
		if (!VerifyUtil.isMobilePhoneNumber(phoneNum)) {
			DisplayUtil.showShortToast(getApplicationContext(), "手机号码不正确!");
		} else if (pwd.length() < 6) {
			DisplayUtil.showShortToast(getApplicationContext(), "请输入密码,不少于6位!");
		} else {
			// The dialog is shown before the request is queued; the success path and the error
			// listener both dismiss it.
			DialogUtil.getInstance(this).showDialog(this, "请稍后");
			// 传到服务器修改密码,成功后关闭这界面
			String httpurl = "https://www.parcel-station.example/index.php/App/User/newPassword/phone/"
					+ Uri.encode(phoneNum)
					+ "/verifiyCode/"
					+ Uri.encode(code)
					+ "/newPassword/"
					+ Uri.encode(pwd);
			// Uri.encode keeps each value inside its own path segment, so a password "a/b" is sent
			// as "a%2Fb".
			StringRequest mStringRequest = new StringRequest(Request.Method.GET,
					httpurl, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("this", response.toString());
							try {
								if (response == null) {
									DisplayUtil.showShortToast(
											getApplicationContext(), "修改密码失败");
									return;
								}
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null) {
									// 获取结果码
									int resultcode = Integer
											.parseInt(jsonObject
													.getString("resultcode"));
									// 获取错误信息
									String error = jsonObject
											.getString("error");

									// On 200 the screen closes after the toast; any other code
									// shows the server's error text on a second line.
									if (resultcode == 200) {
										// 修改密码成功，结束这个界面
										DisplayUtil.showShortToast(
												getApplicationContext(), "修改成功!");
										finish();
									} else {
										DisplayUtil.showShortToast(
												getApplicationContext(),
												"修改密码失败\n" + error);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs after parsing whether the result was success, failure or an
							// exception, so the dialog is closed in each of those cases.
							DialogUtil.getInstance(MyForgetPwdActivity.this)
									.dismissDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DisplayUtil.showShortToast(getApplicationContext(),
									"响应服务器超时!");
							DialogUtil.getInstance(MyForgetPwdActivity.this)
									.dismissDialog();
						}
					});
			mApp.getmQueue().add(mStringRequest);
		}

	}

	/**
	 * 点击关闭
	 * 
	 * @param view
	 */
	public void back(View view) {
		// Closes the screen without sending anything; it takes a View so it can serve as a click
		// handler.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops onTick and onFinish from touching the button or showing a toast
		// after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * An inner class, so its callbacks can reach btyanzhengma and yerror of the enclosing
	 * activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btyanzhengma.setText("获取短信验证码");
			btyanzhengma.setEnabled(true);
			btyanzhengma.setClickable(true);
			// Shows the error text saved by the latest code request.
			DisplayUtil.showShortToast(MyForgetPwdActivity.this, yerror);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is reset on every tick and restored, together with enabled, only in
			// onFinish.
			btyanzhengma.setClickable(false);
			// Integer division truncates, so 59400 ms left shows as 59.
			btyanzhengma.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
}
