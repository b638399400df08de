/*
 * Lists the user's common agent points fetched from the server and lets the user mark one of them
 * as the default, which is stored through DBManager and read later by ConfirmOrderActivity.
 * onCreate sets up the list and then posts the user id. The response fills listCommonAgent, which
 * the adapter shares by reference, and builds isSelected, a map from row to checked state that
 * starts with the row whose id equals the stored default. Tapping a row's checkbox area toggles a
 * single selection across all rows and saves or deletes the default at once, while tapping its
 * detail area opens AgentDetailActivity.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.application.MyApplication;
import com.selvibex.communityexpress.bean.AgentBean;
import com.selvibex.communityexpress.db.DBManager;
import com.selvibex.communityexpress.utils.ExceptionUtil;
import com.selvibex.communityexpress.utils.UserSharePreferencs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAgentActivity extends Activity {

	/**
	 * Only the server response fills this list. The adapter holds this same list object, so
	 * appending here and calling notifyDataSetChanged is enough to show new rows.
	 */
	private List<AgentBean> listCommonAgent;
	private ListView lv_common_agent;
	private CommonAgentListAdapter commonAgentListAdapter;
	/**
	 * Maps row position to checkbox state. It stays null until a non-empty response arrives, and
	 * getView unboxes an entry for each position it draws, so it must hold a key for every index
	 * of listCommonAgent.
	 */
	private Map<Integer, Boolean> isSelected;
	private MyApplication myApp;
	private Button btre;
	private LinearLayout lladd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_agent);
		lladd=(LinearLayout)findViewById(R.id.ll_adddaili);
		btre=(Button)findViewById(R.id.bt_re);
		// Without the extra, the add row is shown and the return button hidden. A value of "1",
		// which ConfirmOrderActivity sends when choosing an agent, reverses that, and any other
		// value leaves the layout's own visibility.
		String laststr=getIntent().getStringExtra("daili");
			if (laststr==null) {
				lladd.setVisibility(View.VISIBLE);
				btre.setVisibility(View.GONE);
			} else if (laststr.equals("1")) {
				lladd.setVisibility(View.GONE);
				btre.setVisibility(View.VISIBLE);
			}
		// init must run before the request because the response handler uses the myApp, list and
		// adapter it creates. It also needs btre and lladd, which are found above.
		init();
		getCommonAgentDataFromServer();
	}

	private void init() {
		myApp = (MyApplication) getApplication();
		listCommonAgent = new ArrayList<AgentBean>();
		lv_common_agent = (ListView) findViewById(R.id.lv_common_agent);
		commonAgentListAdapter = new CommonAgentListAdapter(this, listCommonAgent, R.layout.listview_common_agent);
		lv_common_agent.setAdapter(commonAgentListAdapter);
		commonAgentListAdapter.notifyDataSetChanged();
		
		btre.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CommonAgentActivity.this.finish();
			}
			
		});
		// The add row leaves this screen through addNewCommonAgent.
		lladd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addNewCommonAgent();
			}
		});

	}

	// 从服务器获取常用的代理点信息
	private void getCommonAgentDataFromServer() {
		String url = "http://www.community-delivery.example/index.php/App/Nearby/select";
		// The request goes on the application's shared Volley queue. Volley delivers the listeners
		// on the main thread, so they can change the views and the list directly.
		RequestQueue mQueue = myApp.getmQueue();
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("获取到的常用代理点数据：", response);
						try {
							JSONObject jsonResultObject = new JSONObject(response);
							// resultcode arrives as a string and is compared as a number, so "200"
							// passes. A missing key or a non-numeric value throws into the catch
							// and leaves the list unchanged.
							if (Integer.parseInt(jsonResultObject.getString("resultcode")) == 200) {
								JSONArray jsonResultArray = jsonResultObject.getJSONArray("result");
								// An empty result array only shows a toast. isSelected then stays
								// null, which does no harm because the adapter draws no rows.
								if("[]".equals(jsonResultArray.toString())){
									Toast.makeText(CommonAgentActivity.this, "还没有常用代理点", Toast.LENGTH_SHORT).show();
								}else{
								for (int i = 0; i < jsonResultArray.length(); i++) {
									JSONObject jsonObject = jsonResultArray.getJSONObject(i);
									AgentBean agentBean = new AgentBean();
									agentBean.setaId(jsonObject.getString("aid"));
									agentBean.setaName(jsonObject.getString("aname"));
									agentBean.setaTel(jsonObject.getString("atel"));
									agentBean.setDl_address(jsonObject.getString("dl_adderss"));
									agentBean.setDl_trueName(jsonObject.getString("dl_truename"));
									// Rows are appended in the server's order, so list positions
									// match the indices used as keys in isSelected.
									listCommonAgent.add(agentBean);
								}
								if (listCommonAgent != null && listCommonAgent.size() != 0) {
									if (isSelected != null) {
										isSelected = null;
									}
									// The map is rebuilt from scratch so every index from 0 to
									// size-1 gets an entry. For example, three agents with ids 5,
									// 8 and 9 and a stored default id of 8 give {0=false, 1=true,
									// 2=false}.
									isSelected = new HashMap<Integer, Boolean>();
									for (int i = 0; i < listCommonAgent.size(); i++) {
										// The default agent is read from DBManager once per row.
										// If no row's id equals the stored id, every row starts
										// unchecked.
										if(listCommonAgent.get(i).getaId().equals(DBManager.getInStance(CommonAgentActivity.this).getDefaultAgent().getaId())){
											isSelected.put(i, true);
										}else{
											isSelected.put(i, false);
										}
									}
									// Any earlier pick is dropped, because the fresh map may no
									// longer mark it.
									if (beSelectedData.size() > 0) {
										beSelectedData.clear();
									}

									// Redraw only after isSelected is complete, since getView
									// reads it for every visible row.
									commonAgentListAdapter.notifyDataSetChanged();
								}
								}
							} else {
								Toast.makeText(CommonAgentActivity.this, "获取常用代理点失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							ExceptionUtil.handleException(e);
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(CommonAgentActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}

				}) {
			// getParams supplies the POST form body, and uId is the id held by
			// UserSharePreferencs.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uId", UserSharePreferencs.getInstance(CommonAgentActivity.this).getUID());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Holds the agent last chosen by a checkbox click. It never has more than one entry, since
	 * each click clears it before adding.
	 */
	private List beSelectedData = new ArrayList<AgentBean>();

	/**
	 * Adapter over the shared agent list, recycling row views through ViewHolder tags.
	 */
	public class CommonAgentListAdapter extends BaseAdapter {
		private int layoutId;
		private LayoutInflater inflater;
		private List<AgentBean> list;
		private Context context;

		public CommonAgentListAdapter(Context context, List<AgentBean> list, int layoutId) {
			super();
			this.context = context;
			this.list = list;
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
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

		/**
		 * Click listeners are set again on every call, even for a recycled row, because each one
		 * closes over the current position i.
		 */
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row view is inflated and its child views cached in a ViewHolder tag, and a
			// recycled row reuses that tag, so the findViewById calls run once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_common_agent, null);
				holder = new ViewHolder();
				holder.cb_choose_default_agent = (CheckBox) convertView.findViewById(R.id.cb_choose_default_agent);
				holder.tv_agent_address = (TextView) convertView.findViewById(R.id.tv_agent_address);
				holder.tv_agent_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
				holder.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
				holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Single-selection toggle: the new state is the inverse of this row's entry, every
			// entry is then cleared, and only this row gets the new state. With rows 0–2 and row 1
			// checked, tapping row 2 checks only row 2 and saves it as the default; tapping row 2
			// again unchecks all rows and deletes the stored default.
			holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 将所有的checkbox设为false
					boolean currentState = (isSelected.get(i) == false) ? true : false;
					for (Integer integer : isSelected.keySet()) {
						isSelected.put(integer, false);
					}
					// 将当前项的状态取反
					isSelected.put(i, currentState);
					// 重新加载listview
					notifyDataSetChanged();
					// beSelectedData is emptied before the new state is recorded, so after an
					// uncheck it holds nothing.
					beSelectedData.clear();
					if (currentState == true) {
						beSelectedData.add(list.get(i));
						Toast.makeText(getApplicationContext(), "选择" + list.get(i).getaName() + "为默认代理点",
								Toast.LENGTH_SHORT).show();
						// The default is saved on each check, so the choice survives leaving this
						// screen and ConfirmOrderActivity's onResume sees it.
						DBManager.getInStance(context).addNewDefaultAgent(list.get(i));
						
					}else{
						DBManager.getInStance(context).deleteDefaultAgent();
					}
				}
			});
			// This handler matches the row-area handler above, so tapping the box and tapping
			// around it behave alike; a change to one must be copied to the other.
			holder.cb_choose_default_agent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 将所有的checkbox设为false
					boolean currentState = (isSelected.get(i) == false) ? true : false;
					for (Integer integer : isSelected.keySet()) {
						isSelected.put(integer, false);
					}
					// 将当前项的状态取反
					isSelected.put(i, currentState);
					// 重新加载listview
					notifyDataSetChanged();
					beSelectedData.clear();
					if (currentState == true) {
						beSelectedData.add(list.get(i));
						Toast.makeText(getApplicationContext(), "选择" + list.get(i).getaName() + "为默认代理点",
								Toast.LENGTH_SHORT).show();
						DBManager.getInStance(context).addNewDefaultAgent(list.get(i));
						
					}else{
						DBManager.getInStance(context).deleteDefaultAgent();
					}
				}
			});
			holder.ll_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommonAgentActivity.this, AgentDetailActivity.class);
					Bundle bundle = new Bundle();
					// Passes the whole bean as a Serializable under "agent", the key
					// AgentDetailActivity reads.
					bundle.putSerializable("agent", listCommonAgent.get(i));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holder.tv_agent_name.setText(list.get(i).getaName());
			holder.tv_agent_address.setText(list.get(i).getDl_address());
			// Unboxes the map entry for this position, which the response handler creates for
			// every index.
			holder.cb_choose_default_agent.setChecked(isSelected.get(i));
			return convertView;
		}

		class ViewHolder {
			TextView tv_agent_name;
			TextView tv_agent_address;
			CheckBox cb_choose_default_agent;
			LinearLayout ll_detail;
			LinearLayout ll_checkbox;
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * This screen is finished rather than kept under MainActivity, which gets "index" 2 as an
	 * extra.
	 */
	public void addNewCommonAgent() {
		finish();
		Intent intent =new Intent(this, MainActivity.class);
		intent.putExtra("index", 2);
		this.startActivity(intent);
	}

	

}
