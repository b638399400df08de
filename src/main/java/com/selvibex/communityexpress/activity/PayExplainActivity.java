/*
 * Shows a fixed note about the per-parcel storage fee, with the fee part rendered in color through
 * HTML markup.
 */
package com.selvibex.communityexpress.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selvibex.communityexpress.R;

public class PayExplainActivity extends Activity {

	private TextView tv_pay_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the window title; it must run before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_explain);
		init();
	}

	private void init() {
		tv_pay_explain = (TextView) findViewById(R.id.tv_pay_explain);
		tv_pay_explain
				.setText(Html
						.fromHtml("由于代理点代收快递众多，所有寄放代理点的快件均收取<font color=\"#EE8532\">“0.4元/件” </font>的寄存费，望谅解..."));
	}

	public void back(View view) {
		finish();
	}
}
