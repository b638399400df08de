package com.selvibex.communityexpress.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.CommonAgentActivity;
import com.selvibex.communityexpress.activity.DeliveryRangActivity;
import com.selvibex.communityexpress.activity.FeedbackActivity;
import com.selvibex.communityexpress.activity.MessageActivity;
import com.selvibex.communityexpress.activity.MyLogInActivity;
import com.selvibex.communityexpress.activity.MyMoneyActivity;
import com.selvibex.communityexpress.activity.PersonMessageActivity;
import com.selvibex.communityexpress.activity.SettingActivity;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.UserBean;
import com.selvibex.communityexpress.utils.DisplayUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;
import com.selvibex.communityexpress.view.CircleImageView;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends Fragment{

	View view;
	Context context;
	/**
	 * 头像
	 */
	CircleImageView iconiv;
	/***
	 * 未登录
	 */
	ImageView nologiniv;
	/***
	 * 用户名
	 */
	TextView mNametv;
	/***
	 * 用户电话
	 */
	TextView mPhonetv;
	/***
	 * 用户金额
	 */
	TextView mMoneytv;
	/***
	 * 我的钱包
	 */
	LinearLayout mMoneyll;
	/***
	 * 配送范围
	 */
	LinearLayout mPaisongll;
	/***
	 * 常用代理点
	 */
	LinearLayout mDailill;
	/***
	 * 消息
	 */
	LinearLayout mMsgll;
	/***
	 * 意见反馈
	 */
	LinearLayout mAdvicell;
	/***
	 * 设置
	 */
	LinearLayout mSetll;
	/***
	 * 退出登录
	 */
	LinearLayout mTuicull;
	/**
	 * 整个头布局点击
	 */
	RelativeLayout mTitou;
	/***
	 * 是否登陆
	 */
	boolean isLoggedIn = true;
//	登录用户的信息
	UserBean	userBean;
	MyApplication myApp;
	/***
	 * 根据登录状态更新UI
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				nologiniv.setVisibility(View.VISIBLE);
				iconiv.setVisibility(View.GONE);
				mNametv.setVisibility(View.GONE);
				mPhonetv.setVisibility(View.GONE);
				mTuicull.setVisibility(View.INVISIBLE);
				mMoneytv.setText("0.00");
				break; 
			case 1: 
				nologiniv.setVisibility(View.GONE);
				iconiv.setVisibility(View.VISIBLE);
				mNametv.setVisibility(View.VISIBLE);
				mPhonetv.setVisibility(View.VISIBLE);
				mTuicull.setVisibility(View.VISIBLE);
				setView();
				break; 
			default:
				break;
			}
		};
		
	};
	ImageView imMessage;
	BadgeView bv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_my, container, false);
		initView();
		isLoging();
		context=getActivity();
		return view;
	}
	/***
	 * 初始化控件
	 */
	private void initView() {
		myApp = (MyApplication) getActivity().getApplication();
		iconiv=(CircleImageView) view.findViewById(R.id.icon);
		nologiniv=(ImageView) view.findViewById(R.id.no_logon);
		mNametv=(TextView) view.findViewById(R.id.mneme);
		mPhonetv=(TextView) view.findViewById(R.id.phone);
		mMoneytv=(TextView) view.findViewById(R.id.tv_myMoney);
		
		mMoneyll=(LinearLayout) view.findViewById(R.id.ll_money);
		mPaisongll=(LinearLayout) view.findViewById(R.id.ll_paisong);
		mDailill=(LinearLayout) view.findViewById(R.id.ll_daili);
		mMsgll=(LinearLayout) view.findViewById(R.id.ll_message);
		mAdvicell=(LinearLayout) view.findViewById(R.id.ll_advice);
		mSetll=(LinearLayout) view.findViewById(R.id.ll_setting);
		mTuicull=(LinearLayout) view.findViewById(R.id.ll_tuichu);
		mTitou=(RelativeLayout) view.findViewById(R.id.top_relative);
		imMessage=(ImageView) view.findViewById(R.id.im_message);
		
		bv = new BadgeView(getActivity(), imMessage);  
		bv.setTextSize(8);
		bv.setBadgePosition(1);
		
		mTitou.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=null;
				 if(!isLoggedIn){
					 intent=new Intent(getActivity(),MyLogInActivity.class);
				 }else{
					 intent =new Intent(getActivity(),PersonMessageActivity.class);
					;
				 }
				if(intent!=null){
					startActivity(intent);
				}
			}
		});
		mMoneyll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoggedIn){ 
					DisplayUtil.showShortToast(getActivity(), "请先登录帐号");
				}else{
					Intent intent=new Intent(getActivity(),MyMoneyActivity.class);
					startActivity(intent);
				}
			}
		});
		mPaisongll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoggedIn){ 
					DisplayUtil.showShortToast(getActivity(), "请先登录帐号");
				}else{
					Intent intent=new Intent(getActivity(),DeliveryRangActivity.class);
					startActivity(intent);
				}
			}
		});
		mDailill.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoggedIn){
					DisplayUtil.showShortToast(getActivity(), "请先登录帐号");
				}else{
					Intent intent=new Intent(getActivity(),CommonAgentActivity.class);
					startActivity(intent);
				}
			}
		}); 
//		消息
		mMsgll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isLoggedIn){
					DisplayUtil.showShortToast(getActivity(), "请先登录帐号");
				}else{
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent); 
				}
			}
		});
		 
		mAdvicell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("this", isLoggedIn+"2");
				if(!isLoggedIn){
					DisplayUtil.showShortToast(getActivity(), "请先登录帐号");
				}else{
					Intent intent=new Intent(getActivity(),FeedbackActivity.class);
					startActivity(intent);  
				}
			}
		});
		mSetll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("this", isLoggedIn+"2");
				Intent intent=new Intent(getActivity(),SettingActivity.class);
				startActivity(intent);
			}
		});
		mTuicull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("this", isLoggedIn+"2");
				UserSharePreferencs.getInstance(getActivity()).loginOut();
				JPushInterface.setAlias(getActivity(), "0", null);
				isLoging();
			}
		});
	}
	
/***
 * 判断是否登录了
 */
	private void isLoging() {
		isLoggedIn=UserSharePreferencs.getInstance(getActivity()).getLoginStatus();
		Log.e("this", isLoggedIn+"1");
		if(isLoggedIn){
		Log.e("this", "+++++++++++++++++++++++++++");
		userBean=UserSharePreferencs.getInstance(getActivity()).getUser();
			mHandler.obtainMessage(1,"").sendToTarget();
		}else{
			mHandler.obtainMessage(0,"").sendToTarget();
		}
	}
/***
 * 登陆成功后
 */
	private void setView() {
		mNametv.setText(userBean.getuName().toString());
		mPhonetv.setText(userBean.getPhone().toString());
		mMoneytv.setText(userBean.getBalance().toString()+"元");
		ImageLoader imageLoader = myApp.getImageLoader();
		ImageListener listener = ImageLoader.getImageListener(iconiv,
				R.drawable.my, R.drawable.my);
		Log.e("this", userBean.getFaces()); 
		imageLoader.get("http://www.app-server.example/Uploads"+ userBean.getFaces().toString(),
				listener);
	}
	
	/***
	 * 获取用户信息
	 */
	private void getIntentUserBean() {
		 
		String url = "http://www.app-server.example/index.php/App/Personal/index/uId/"+UserSharePreferencs.getInstance(getActivity()).getUID();
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("this", response + "2");
						try {
							JSONObject  jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								int resultcode = Integer.parseInt(jsonObject
										.getString("resultcode"));
								jsonObject.getString("error");
								UserBean userban = new UserBean();
								if (resultcode == 200) {
									if (jsonObject.getString("result") != null) {
										JSONObject userjson = new JSONObject(jsonObject.getString("result"));
										userban.setBalance(userjson.getString("balance"));
										userban.setCompany(userjson.getString("company"));
										userban.setFaces(userjson.getString("faces"));
										userban.setPhone(userjson.getString("phone"));
										userban.setuName(userjson.getString("uname"));
										userban.setuId(userjson.getString("uid"));
									}
									Log.e("this", "刷新");
									UserSharePreferencs.getInstance(getActivity())
											.setUser(userban);
								}
							}
							isLoging();
						 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					isLoging();
				}
				});
		myApp.getmQueue().add(stringRequest);		
	}
	private void getNewMessge() {
		String url = "http://www.app-server.example/index.php/App/Personal/readnum";
		StringRequest stringRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("this", response + "获取新消息");
						try {
							JSONObject  jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								int resultcode = Integer.parseInt(jsonObject
										.getString("readnum"));
								if(resultcode>0){
//									有新消息
									bv.show();
								}else{
//									没有新消息
									bv.hide();
								}
							}
							isLoging();
						 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					isLoging();
				}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", UserSharePreferencs.getInstance(getActivity()).getUID());
 
				Log.e("this", "" + map);
				return map;
			}
		};
		myApp.getmQueue().add(stringRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(UserSharePreferencs.getInstance(getActivity()).getLoginStatus()){
			getNewMessge();
		}
		getIntentUserBean();
	}
	
}
