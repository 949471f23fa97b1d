/*
 * Profile screen that shows the current user's name under a title bar with a back button.
 */
package com.jalvirex.limitup.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;

public class UserInfoActivity extends BaseActivity {

	private TextView nameView;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);
		nameView = (TextView) findView(R.id.tv_user_name);
		// With no current user the name is left blank instead of being read from null.
		nameView.setText(MyApplication.getCurrentUser() == null ? "" : MyApplication.getCurrentUser().getUserName());
	}

	@Override protected void initTitleBar() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("个人资料");
		ImageView backView=(ImageView)findViewById(R.id.left_image);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * No view ids are matched, so every click reaches the default branch and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
