/*
 * Lists nearby agent points by name and address, and lets the user either open AgentDetailActivity
 * for one or add it as a common agent point. Adding first checks the login status in
 * UserSharePreferencs, then shows a progress dialog and posts the agent's aId and the user's uId
 * on the request queue held by MyApplication. The reply's resultcode picks the toast: 200 means
 * added, 103 means it is already a common point, and any other code or a parse failure means
 * failure. The dialog is dismissed on every outcome, either in the finally block or in the error
 * listener.
 */
package com.selvibex.communityexpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.activity.AgentDetailActivity;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.utils.DialogUtil;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearbyAgentListAdapter extends BaseAdapter {
	private Context context;
	private List<AgentBean> list;
	private LayoutInflater inflater;
	private int layoutId;
	private MyApplication myApp;// 提供请求队列

	public NearbyAgentListAdapter(Context context, List<AgentBean> list, int layoutId) {
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
		 // myApp is set only for an Activity context, and addCommonAgentToServer takes its request
		 // queue from it.
		 if (context instanceof Activity) {
		 myApp = (MyApplication) ((Activity) context).getApplication();
		 }

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both click listeners are set again on every bind, so a recycled row acts on its current
		// item.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();

			holder.tv_agent_address = (TextView) convertView.findViewById(R.id.tv_agent_address);
			holder.tv_agent_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
			holder.tv_add_common_agent = (TextView) convertView.findViewById(R.id.btn_add_common_agent);
			holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加常用代理点监听事件
		holder.tv_add_common_agent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a logged-in user reaches the server call; otherwise a toast asks the user
				// to log in first.
				if (UserSharePreferencs.getInstance(context).getLoginStatus()) {
					addCommonAgentToServer(position);
				} else {
					Toast.makeText(context, "请先登录再添加常用代理点", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 查看代理点详情
		holder.ll_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AgentDetailActivity.class);
				Bundle bundle = new Bundle();
				// The bean at the captured position is passed as a Serializable under the key
				// "agent".
				bundle.putSerializable("agent", list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		holder.tv_agent_name.setText(list.get(position).getaName());
		holder.tv_agent_address.setText(list.get(position).getDl_address());
		return convertView;
	}

	// 向服务器请求添加一个常用代理点
	private void addCommonAgentToServer(final int position) {
		// Once shown, this dialog is closed by whichever callback fires: the finally block on a
		// response, or the error listener on a network failure.
		DialogUtil.getInstance(context).showDialog(context, "请稍候...");
		String url = "http://www.parcelhub.example/index.php/App/Nearby/Add";
		RequestQueue mQueue = myApp.getmQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				Log.e("添加常用代理点返回数据：", s);
				try {
					JSONObject jsonResultObject = new JSONObject(s);
					// resultcode is read as a string and parsed, so a missing key or a non-numeric
					// value throws and is reported as a failure by the catch below.
					if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
						Toast.makeText(context, "添加常用代理点成功", Toast.LENGTH_SHORT).show();
					} else if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 103) {
						Toast.makeText(context, "该代理点已经是你的常用代理点", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "添加常用代理点失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					ExceptionUtil.handleException(e);
					Toast.makeText(context, "添加常用代理点失败", Toast.LENGTH_SHORT).show();
				} finally {
					// Runs after a success, a known error code or a parse failure alike, so the
					// dialog never stays open after a response.
					DialogUtil.getInstance(context).dismissDialog();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogUtil.getInstance(context).dismissDialog();
				Toast.makeText(context, "添加常用代理点失败", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("aId", list.get(position).getaId());
				map.put("uId", UserSharePreferencs.getInstance(context).getUID());
				return map;
			}
		};
		mQueue.add(stringRequest);
		Log.e("添加常用代理点",
				"aId:" + list.get(position).getaId() + "   uId:" + UserSharePreferencs.getInstance(context).getUID());
	}

	class ViewHolder {
		TextView tv_agent_name;
		TextView tv_agent_address;
		TextView tv_add_common_agent;
		LinearLayout ll_detail;

	}

}
