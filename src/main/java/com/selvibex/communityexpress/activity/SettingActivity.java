/*
 * Settings screen that toggles push delivery, notification sound and vibration, clears the cache,
 * opens the about and agreement pages and checks for a new app version. Sound and vibration states
 * are loaded from SettingSharePreferencs into the checkboxes, and each later change is applied to
 * MyApplication and saved back, so the two stay in step. The version check fetches the server's
 * version and, if it differs from the installed one, offers to open a download URL in a browser.
 * Network calls go through the request queue held by MyApplication.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.utils.DataCleanManager;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.SettingSharePreferencs;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends Activity {

	/**
	 * cb_push controls the push service directly. cb_ring and cb_vibrative mirror the stored sound
	 * and vibration settings.
	 */
	CheckBox cb_push, cb_location, cb_ring, cb_vibrative;
	private MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		cb_push = (CheckBox) findViewById(R.id.cb_push);
		cb_location = (CheckBox) findViewById(R.id.cb_location);
		cb_ring = (CheckBox) findViewById(R.id.cb_ring);
		cb_vibrative = (CheckBox) findViewById(R.id.cb_vibrative);
		myApp = (MyApplication) getApplication();
		initSetView();
	}

	private void initSetView() {
		// The push checkbox is not restored from storage: it starts in its layout state, and only
		// later user changes stop or re-init the push service.
		cb_push.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){

					//极光推送
					JPushInterface.stopPush(SettingActivity.this.getApplication());
				}else{
					JPushInterface.init(SettingActivity.this.getApplication());
				}			
			}
		});
		
		// The saved states are applied before the listeners are attached, so restoring them does
		// not fire the listeners and write the same values back. Comparing on the ON constant
		// means a missing (null) or any other stored value shows as unchecked.
		if(SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVoiceState())){
			cb_ring.setChecked(true);
		}else{
			cb_ring.setChecked(false);
		}
		if(SettingSharePreferencs.ON.equals(SettingSharePreferencs.getInstance(this).getVibrateState())){
			cb_vibrative.setChecked(true);
		}else{
			cb_vibrative.setChecked(false);
		}
		cb_ring.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The live setting in MyApplication and the saved preference are changed together,
				// so the next visit shows the state that is in effect.
				if(isChecked){
					myApp.setNotificationVoiceOn();
					//设置已开启声音
					SettingSharePreferencs.getInstance(SettingActivity.this).setVoiceOn();				
				}else{
					myApp.setNotificationVoiceOff();
					//设置已关闭声音
					SettingSharePreferencs.getInstance(SettingActivity.this).setVoiceOff();				
				}			
				
			}
		});
		
		cb_vibrative.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			
				if(isChecked){
					myApp.setNotificationVibrateOn();
					//设置已开启震动
					SettingSharePreferencs.getInstance(SettingActivity.this).setVibrateOn();				
				}else{
					myApp.setNotificationVibrateOff();
					//设置已关闭震动
					SettingSharePreferencs.getInstance(SettingActivity.this).setVibrateOff();				
				}				
			}
		});
	}

	/**
	 * These public methods take a View, which matches the form of a click handler.
	 */
	public void back(View view) {
		this.finish();
	}

	public void aboutUs(View view) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		this.startActivity(intent);
	}

	public void serviceAgreement(View view) {
		Intent intent = new Intent(this, ServiceAgreementActivity.class);
		this.startActivity(intent);
	}

	public void clearCache(View view) {
		DataCleanManager.cleanInternalCache(this);
		// The success toast is shown after every call, whatever the cleanup did.
		Toast.makeText(this, "缓存清理成功", Toast.LENGTH_SHORT).show();
	}

	public void checkUpdate(View view) {
		cAgengxin();
	}

	/**
	 * Flags of 0 ask for no extra package details, only the basic info that holds versionName. An
	 * unknown package name throws, which the caller's catch block handles.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	/**
	 * Requests the server's current version and compares it with the installed versionName. Plain
	 * string inequality decides, so any difference prompts an update; for example, installed
	 * "1.0.2" against server "1.0.1" still shows the dialog. A resultcode other than 200 only
	 * closes the progress dialog, with no message.
	 */
	private void cAgengxin() {
		DialogUtil.getInstance(this).showDialog(this,
				"正在查找高大上的版本，请赖心等待...");
		StringRequest request = new StringRequest(Method.GET,
				"http://www.service-host.example/index.php/App/Userersion",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("this", s);
						DialogUtil.getInstance(SettingActivity.this)
								.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(s);
							if (jsonObject != null) {
								int code = Integer.parseInt(jsonObject
										.getString("resultcode"));
								// "result" is read before the code is checked, so a reply without
								// it ends in the catch block even when the code is not 200.
								String result = jsonObject.getString("result");
								if (code == 200) {
									JSONObject json = new JSONObject(result);
									String vername = json.getString("version");
									if (!vername.equals(getVersionName())) {
										Gengxin(json.getString("url"));
									} else {
										DisplayUtil.showShortToast(
												SettingActivity.this,
												"没有检查更新版本信息。");
									}
								}
							}
						} catch (Exception e) {
							ExceptionUtil.handleException(e);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						DisplayUtil.showShortToast(
								SettingActivity.this, "检查失败,请重试");
						DialogUtil.getInstance(SettingActivity.this)
								.dismissDialog();
					}
				}

		);
		myApp.getmQueue().add(request);

	}

	/**
	 * The dialog has a single list entry, so index 0 is the only choice; it opens the download URL
	 * in whatever app handles ACTION_VIEW.
	 */
	private void Gengxin(final String url) {
		new AlertDialog.Builder(this)
				.setTitle("检查到新的版本是否需要更新")
				.setItems(new String[] { "更新新版本" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// 打开新版本地址
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(url));
									startActivity(intent);
									break;
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();

	}

	/**
	 * 检查服务器上是否有新版本
	 */
	private void checkUpdateFromServer() {
		// Posts the locally stored version and expects "result" as a JSON array. On code 200, an
		// empty array ("[]") shows a toast and a non-empty one shows nothing. Any other code shows
		// "获取更新信息失败".
		String url = "http://www.service-host.example/index.php/App/Nearby/select";
		RequestQueue mQueue = ((MyApplication) (getApplication())).getmQueue();
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("获取到的更新信息：", s);
						try {
							JSONObject jsonResultObject = new JSONObject(s);
							// 请求状态码
							if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {

								JSONArray jsonarray = jsonResultObject.getJSONArray("result");
								if ("[]".equals(jsonarray.toString())) {
									Toast.makeText(SettingActivity.this, "还没有常用代理点", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(SettingActivity.this, "获取更新信息失败", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (Exception e) {
							ExceptionUtil.handleException(e);
						}
					}
				}, new Response.ErrorListener() {
					/**
					 * 网络请求失败
					 */
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(SettingActivity.this, "网络请求失败", Toast.LENGTH_SHORT)
								.show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("version", UserSharePreferencs.getInstance(SettingActivity.this).getVersion());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
}
