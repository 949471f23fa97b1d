/*
 * Shows one of two dialog modes chosen from intent extras. A serialized "bean" gives a
 * stock-recommendation prompt with a one-key-register button. A "resultString" gives a plain
 * settings message with a confirm button. The single button's click, in bean mode, opens the login
 * screen flagged for one-key registration, and every click closes the dialog.
 */
package com.jalvirex.limitup.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.limitup.android.LoginActivity;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.sidiinfo.lhb.R;

public class NiuguRecomDialog extends Activity {

	private String resultString;
	private String message;

	private InfoBean bean;
	private TextView descView;
	private TextView remindView;
	private TextView titleView;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_niugu_recomm_layout);

		bean = (InfoBean) getIntent().getSerializableExtra("bean");
		resultString = getIntent().getStringExtra("resultString");
		initViews();

		// When both extras are present, this block runs first and the resultString block below
		// overwrites its text, title and button.
		if (bean != null) {
			descView.setText(Html.fromHtml(bean.getContent()));
			titleView.setText("牛股推荐");
			remindView.setVisibility(View.VISIBLE);
			remindView.setText("一键注册后获取每日投资热点");
			registerButton.setText("一键注册");
		}

		if (resultString != null) {
			descView.setText(resultString);
			titleView.setText("黑马股类别设置");
			remindView.setVisibility(View.GONE);
			registerButton.setText("确定");
			return;
		}

	}

	private void initViews() {
		descView = (TextView) findViewById(R.id.desc);
		remindView = (TextView) findViewById(R.id.tv_remind);
		titleView = (TextView) findViewById(R.id.tv_title);
		registerButton = (Button) findViewById(R.id.one_key_register);// 注册
	}

	/**
	 * LoginActivity opens only when a bean was received. Every click, from any view, then
	 * finishes.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.one_key_register) {
			if (bean != null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("oneKeyRegister", 1);
				startActivity(intent);
			}
		}

		finish();
	}
}
