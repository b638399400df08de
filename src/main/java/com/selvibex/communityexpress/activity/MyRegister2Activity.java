/*
 * Second registration step: collects the user's name, ID number, company and delivery range,
 * validates them, and posts them together with the phone, verification code and password handed
 * over in the first step's Intent. Tapping the company field fetches the company list into mList
 * and binds it to the list view; picking a row fills the field and stores the company id in
 * gongsi. A successful POST sets result code 0 with a marker extra and finishes, which lets the
 * calling screen close as well. Requests go through the application's queue, so mApp must be set
 * before any request is sent.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.adapter.LvCompanyAdapter;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.CompanyBean;
import com.selvibex.communityexpress.bean.LvCompanyBean;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.IsId;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册页面2
 *
 */
public class MyRegister2Activity extends Activity {
	private EditText etName;
	private EditText etId;
	private TextView etGongsi;
	private EditText etArea;
	private Button btRegister;
	private ListView lvGongsi;
	private List<LvCompanyBean> lvCompanies;
	/**
	 * Companies from the last successful list response; null until the first response arrives, and
	 * rebuilt from scratch on each success.
	 */
	private List<CompanyBean> mList;
	/**
	 * Id of the company picked in the list, sent as the company parameter; it stays null if no row
	 * was picked.
	 */
	private String gongsi;
	private String name;
	MyApplication mApp;
	private String id;
	private String clogo;
	private String phone;
	private String code;
	private String area;
	private String pwd;
	private RequestQueue mQueue;
	/**
	 * Message from the ID check; an empty string means the number passed.
	 */
	private String idCheckResult;
	private String cname;
	TextView tvxieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_register2);
		// Exceptions from setup or from reading the extras go to ExceptionUtil, so the screen
		// still opens with whatever was set before the failure.
		try {
			mApp = (MyApplication) getApplication();
			init();
			getRegisterData();
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
	}

	/**
	 * Copies phone, code and password from the launching Intent into fields, leaving a field null
	 * when its extra is empty.
	 */
	private void getRegisterData() {
		Intent intent = getIntent();
		if (!intent.getStringExtra("phone").isEmpty()) {
			phone = intent.getStringExtra("phone");
		}
		if (!intent.getStringExtra("code").isEmpty()) {
			code = intent.getStringExtra("code");
		}
		if (!intent.getStringExtra("pwd").isEmpty()) {
			pwd = intent.getStringExtra("pwd");
		}

	}

	private void init() {
		etName = (EditText) findViewById(R.id.et_phonenum);
		etId = (EditText) findViewById(R.id.et_id);
		etGongsi = (TextView) findViewById(R.id.et_gongsi);
		etArea = (EditText) findViewById(R.id.et_area);
		btRegister = (Button) findViewById(R.id.bt_register);
		lvGongsi = (ListView) findViewById(R.id.lv_gongsi);
		tvxieyi = (TextView) findViewById(R.id.tv_xieyi);
		etGongsi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is shown and bound to the current mList first; getCompanyData replaces
				// mList and binds the list again when its response arrives.
				lvGongsi.setVisibility(View.VISIBLE);
				selectCompany();
				getCompanyData();

			}
		});
		btRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		//协议输入点击事件
		tvxieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// Opens the service agreement screen when the agreement text is tapped.
		tvxieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRegister2Activity.this, ServiceAgreementActivity.class);
				startActivity(intent);
			}
		});

	}

	// 请求公司信息
	private void getCompanyData() {
		// GETs the company list; Volley runs the handlers below on the main thread, so they may
		// touch views and mList directly.
		String httpurl = "https://www.courier-app.example/index.php/App/User/eCompany/";
		StringRequest stringRequest = new StringRequest(Request.Method.GET, httpurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("this", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {

								// resultcode arrives as a string and is parsed to an int; a
								// non-numeric value throws into the catch below, so nothing is
								// shown.
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								String error = jsonObject.getString("error");
								if (resultcode == 200) {
									JSONArray result = jsonObject
											.getJSONArray("result");
									// Each result entry becomes one CompanyBean with id, cname and
									// clogo; the cname and clogo fields end up holding the last
									// entry's values.
									mList = new ArrayList<CompanyBean>();
									for (int i = 0; i < jsonObject
											.getJSONArray("result").length(); i++) {
										JSONObject resultJSONObject = result
												.getJSONObject(i);
										cname = resultJSONObject
												.getString("cname");
										clogo = resultJSONObject
												.getString("clogo");
										CompanyBean companyBean = new CompanyBean();
										companyBean.setClogo(clogo);
										companyBean.setCname(cname);
										companyBean.setId(resultJSONObject
												.getString("id"));
										mList.add(companyBean);
									}
									// Rebinds the list view to the new mList so the fetched
									// companies appear.
									selectCompany();
								} else {
									DisplayUtil.showShortToast(
											getApplicationContext(), "注册失败,"
													+ error);
								}
							}
						}catch (Exception e) {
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
		mApp.getmQueue().add(stringRequest);
	}

	// 检测数据
	private boolean checkView() {
		// Checks name, ID, company and range in that order and stops at the first empty one,
		// showing its toast; returns true only when all four hold text after trimming.
		boolean isValid = false;
		String username = etName.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			DisplayUtil.showShortToast(getApplicationContext(), "请输入姓名!");
			etName.setFocusable(true);
		} else if (TextUtils.isEmpty(etId.getText().toString().trim())) {
			DisplayUtil.showShortToast(getApplicationContext(), "请输入身份证号码!");
			etId.setFocusable(true);
		} else if (TextUtils.isEmpty(etGongsi.getText().toString().trim())) {
			DisplayUtil.showShortToast(getApplicationContext(), "请选择公司!");
			etGongsi.setFocusable(true);
		} else if (TextUtils.isEmpty(etArea.getText().toString().trim())) {
			DisplayUtil.showShortToast(getApplicationContext(), "请输入派件范围!");
			etArea.setFocusable(true);
		} else {
			isValid = true;
		}
		return isValid;
	}

	// 注册
	private void register() {
		// Inputs are trimmed and stored in the fields that getParams later reads only after
		// checkView passes.
		if (checkView()) {
			name = etName.getText().toString().trim();

			id = etId.getText().toString().trim();
			area = etArea.getText().toString().trim();
			try {
				// IDCardValidate returns an empty string for a valid number and otherwise a
				// message, which is shown as a toast instead of sending.
				idCheckResult = IsId.IDCardValidate(id);
			} catch (ParseException e) {
				ExceptionUtil.handleException(e);
			}
			if (idCheckResult.isEmpty()) {
				sendDataToServiceGet();
			} else {
				DisplayUtil.showShortToast(getApplicationContext(),
						idCheckResult);
			}
		}
	}

	// 提交注册信息
	private void sendDataToServiceGet() {
		// POSTs the registration as form parameters; on resultcode 200 it reports back to the
		// caller and closes.
		String httpurl = "https://www.courier-app.example/index.php/App/User/register/";
		Log.e("this", httpurl);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("this", response);
							if (jsonObject != null) {

								int code = Integer.parseInt(jsonObject
										.getString("resultcode"));
								String error = jsonObject.getString("error");
								if (code == 200) {
									DisplayUtil.showShortToast(
											getApplicationContext(), "注册成功!");
									Intent intent = new Intent();
									// The caller's onActivityResult compares its request code 0
									// with this result code 0 and checks the bank value 100, then
									// finishes too, so both steps close.
									intent.putExtra("bank", "100");
									setResult(0, intent);
									finish();
								} else {
									DisplayUtil.showShortToast(
											getApplicationContext(), "注册失败,"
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
						DisplayUtil.showShortToast(
								getApplicationContext(), "响应服务器超时!");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, so the field values are read
				// at send time rather than when the request was created.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("passWord", pwd);
				map.put("company", gongsi);
				map.put("uName", name);
				map.put("rang", area);
				map.put("papers", id);
				map.put("verifiyCode", code);

				// 日志中不输出密码
				HashMap<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("passWord");
				Log.e("this", logMap.toString());
				return map;
			}
		};
		mApp.getmQueue().add(stringRequest);
	}

	// 显示公司列表
	private void selectCompany() {

		// A fresh adapter over mList is made on every call, so the view always shows the current
		// list; before the first response mList is still null.
		LvCompanyAdapter lvCompanyAdapter = new LvCompanyAdapter(
				MyRegister2Activity.this, mList);
		if (lvCompanyAdapter != null) {
			lvGongsi.setAdapter(lvCompanyAdapter);
		}
		lvCompanyAdapter.notifyDataSetChanged();
		settext();

	}

	// 点击改变数据
	public void settext() {
		// Installs the row handler; it reads mList at tap time, so positions match the list the
		// adapter was built on.
		lvGongsi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The visible field gets the company name while gongsi keeps its id for the
				// request; hiding the list closes the picker.
				etGongsi.setText(mList.get(position).getCname());
				gongsi = mList.get(position).getId();
				lvGongsi.setVisibility(View.GONE);

			}

		});
	}

	public void back(View view) {
		finish();
	}
}
