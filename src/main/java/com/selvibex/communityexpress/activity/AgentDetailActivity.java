/*
 * Shows one agent's details in four text views. The agent comes from the "agent" extra that
 * CommonAgentActivity puts into the intent when a row's detail area is tapped, and the back
 * handler just closes the screen.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvibex.communityexpress.R;
import com.selvibex.communityexpress.bean.AgentBean;

public class AgentDetailActivity extends Activity {
	TextView tv_agent_name;
	TextView tv_agent_address;
	TextView tv_agent_true_name;
	TextView tv_agent_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agent_detail);
		// The extra must be present and must hold an AgentBean, because init reads its fields with
		// no null check.
		AgentBean agentBean = (AgentBean) getIntent().getExtras().get("agent");
		
		init(agentBean);
	}

	/**
	 * The views are looked up here, after setContentView in onCreate, so this call must stay below
	 * that one or the finds return nothing.
	 */
	private void init(AgentBean agentBean) {
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_agent_address = (TextView) findViewById(R.id.tv_agent_address);
		tv_agent_true_name = (TextView) findViewById(R.id.tv_agent_true_name);
		tv_agent_tel = (TextView) findViewById(R.id.tv_agent_tel);
		
		tv_agent_name.setText(agentBean.getaName());
		tv_agent_address.setText(agentBean.getDl_address());
		tv_agent_true_name.setText(agentBean.getDl_trueName());
		tv_agent_tel.setText(agentBean.getaTel());

	}
	public void back(View view){
		finish();
	}
}
