/*
 * First registration step: takes a phone number, requests an SMS code for it, and checks the code
 * and a password before passing all three to MyRegister2Activity. A text watcher keeps the
 * send-code button disabled until the phone is 11 characters and passes VerifyUtil. Sending starts
 * a 60-second TimeCount that relabels the button each second and re-enables it at the end. The
 * next step is started for a result, and when it reports a finished registration this screen
 * closes as well.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.VerifyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册一
 * 
 */
public class MyRegisterActivity extends Activity {
	private EditText etPhone;
	private Button btNext;
	private TextView tvLogin;
	private Button btYanzhengma;
	private EditText etYanzhengma;
	private EditText etPwd;
	MyApplication myApp;
	/**
	 * Phone number last read by the text watcher or the send-code click; it is what goes into the
	 * Intent and the code request URL.
	 */
	String phoneNum;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_register);
		initView();

	}
 
	// 初始化控件
	private void initView() {
		etPhone = (EditText) findViewById(R.id.et_phonenum);
		etYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btNext = (Button) findViewById(R.id.bt_next);
		btYanzhengma = (Button) findViewById(R.id.bt_yanzhengma);
		tvLogin = (TextView) findViewById(R.id.tv_haslogin);
		btNext.setOnClickListener(listener);
		btYanzhengma.setOnClickListener(listener);
		tvLogin.setOnClickListener(listener);
		myApp = (MyApplication) getApplication();
		telphoneIsRight();
		// 60 s countdown ticking every 1 s; created once and restarted for each send.
		time = new TimeCount(60000, 1000);
	}

	// 设置监听事件
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_haslogin:// 跳转到登陆界面
				finish();
				break;
			case R.id.bt_yanzhengma:// 发送短信验证码
				phoneNum = etPhone.getText().toString();
				// Untrimmed length check; anything other than 11 characters only shows a toast.
				if (phoneNum.length() != 11) {
					DisplayUtil.showShortToast(getApplicationContext(),
							"请先输入电话号码!");
				} else {
					// The button is disabled and the timer started before the request, so repeated
					// taps cannot send again until onFinish re-enables it.
					btYanzhengma.setEnabled(false);

					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					time.start();// 开始倒计时
					btYanzhengma.setClickable(false);
					sendMsgCode();
				}

				break;
			case R.id.bt_login:// 取消注册
				finish();
				break;
			case R.id.bt_next:// 跳转到下一页注册界面
				if (checkView()) {

					// phoneNum is the value captured last, while code and password are read now;
					// request code 0 is what onActivityResult compares against.
					Intent intent = new Intent(getApplicationContext(),
							MyRegister2Activity.class);
					intent.putExtra("phone", phoneNum);
					intent.putExtra("code", etYanzhengma.getText().toString());
					intent.putExtra("pwd", etPwd.getText().toString().trim());
					startActivityForResult(intent, 0);
				}

				break;
			}
		}
	};

	// 检测数据
	private boolean checkView() {
		boolean isValid = false;
		String phone = etPhone.getText().toString().trim();

		// 验证正则
		Pattern phonePattern = Pattern.compile("^[1][358][0-9]{9}$");
		Matcher phoneMatcher = phonePattern.matcher(phone);
		if (!TextUtils.isEmpty(phone) && phoneMatcher.matches()) {
			// The phone is checked first, then the code, then a trimmed password of at least six
			// characters; each failure shows one toast and leaves the result false.
			if (TextUtils.isEmpty(etYanzhengma.getText().toString().trim())) {
				DisplayUtil.showShortToast(getApplicationContext(), "请输入验证码!");
				etYanzhengma.setFocusable(true);
			} else if (TextUtils.isEmpty(etPwd.getText().toString().trim())
					|| etPwd.getText().toString().trim().length() < 6) {
				DisplayUtil.showShortToast(getApplicationContext(),
						"请输入至少6位密码!");
				etPwd.setFocusable(true);
			} else {
				// 三项输入框都符合规则，赋值为true
				isValid = true;
			}
		} else {
			DisplayUtil.showShortToast(getApplicationContext(), "请输入手机号!");
			etPhone.setFocusable(true);
		}
		return isValid;
	}

	// 实时检测电话号码是否正确
	private void telphoneIsRight() {
		// Every edit disables the send-code button in the before and on callbacks, and
		// afterTextChanged re-enables it only for a valid 11-character number, so the button state
		// follows the current text.
		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btYanzhengma.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				btYanzhengma.setEnabled(false);
			}

			@Override
			public void afterTextChanged(Editable s) {
				phoneNum = etPhone.getText().toString().trim();
				if (phoneNum.length() == 11) {
					// 要判断所填写的电话号码的正确性
					if (VerifyUtil.isMobilePhoneNumber(phoneNum)) {
						btYanzhengma.setEnabled(true);
					} else {
						DisplayUtil.showShortToast(MyRegisterActivity.this,
								"错误的电话号码");
					}
				} else if (phoneNum.length() >= 11) {
					DisplayUtil.showShortToast(MyRegisterActivity.this,
							"错误的电话号码");
				}
			}
		});
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	// 发送短信验证码
	private void sendMsgCode() {
		// 手机号是否填写

		if (etPhone.getText().toString().length() == 11) {
			// 是否正确的手机号
			if (VerifyUtil.isMobilePhoneNumber(etPhone.getText().toString()
					.trim())) {
				// Sends only when the number is 11 characters and passes VerifyUtil; an
				// 11-character number that fails is dropped without a toast.
				submitphoneToNetWork();
			}
		} else {

			DisplayUtil.showShortToast(this, "错误的电话号码!");
		}
	}

	// 提交手机号给服务器
	private void submitphoneToNetWork() {
		// The phone number is appended to the request path; the JSON reply carries a resultcode,
		// with 200 meaning the SMS was sent.
		String httpurl = "https://www.courier-app.example/index.php/App/User/getVerifiy/phone/" + phoneNum;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, httpurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("this", "获取验证码：" + response);
						try {
							if (response == null) {
								DisplayUtil.showShortToast(
										getApplicationContext(), "获取验证码失败!");
							} else {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null) {

									int resultcode = Integer
											.parseInt(jsonObject
													.getString("resultcode"));
									Log.e("", "===短信验证码状态===" + resultcode);
									if (resultcode == 200) {
										DisplayUtil.showShortToast(
												getApplicationContext(),
												"请查看短信!");
										if (jsonObject
												.getJSONObject("result") != null) {
										}
									} else {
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
						DisplayUtil.showShortToast(
								getApplicationContext(), "响应服务器超时!");
					}
				});
		myApp.getmQueue().add(stringRequest);
	}

	/**
	 * Drives the send-code button during the wait: each tick shows the whole seconds left, so
	 * 42500 ms left shows 42.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btYanzhengma.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			btYanzhengma.setText("获取短信验证码");
			// Restoring both enabled and clickable undoes the two flags set when the code was
			// sent.
			btYanzhengma.setEnabled(true);
			btYanzhengma.setClickable(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are both 0 when MyRegister2Activity finishes after success, and
		// the bank extra 100 confirms it; a null data Intent is skipped.
		if (requestCode == resultCode && data != null) {
			if (data.getExtras().getString("bank").equals("100")) {
				finish();
			}
		}
	}
}
