/*
 * Shows a reminder dialog shaped by the int "flag" extra. Flag 1 is subscribe, 3 is confirm only,
 * 4 is live push, 31 or 32 is commentary push, 6 is register confirmation, 7 is password changed
 * and 8 is register failure. Push flags read their stored text from preferences by the "id" extra.
 * A click then opens a follow-up screen or sets a result code for the caller, depending on the
 * flag and which button was clicked, and always closes the dialog.
 */
package com.jalvirex.limitup.android.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.limitup.android.GuPingItemActivity;
import com.jalvirex.limitup.android.InfoUpdateActivity;
import com.jalvirex.limitup.android.LiveItemActivity;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

public class RemindDialog extends Activity {

	private int remindType;
	private TextView confirmButton;
	private TextView cancelButton;

	private View tlTvsView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_layout);
		TextView remindView = (TextView) findViewById(R.id.remind_tv);

		// A missing flag gives 0, which matches no branch, so the layout's default texts stay.
		remindType = getIntent().getIntExtra("flag", 0);
		confirmButton = (TextView) findViewById(R.id.dialog_tv_1);
		cancelButton = (TextView) findViewById(R.id.dialog_tv_2);

		titleView = (TextView) findViewById(R.id.title_tv);
		tlTvsView = findViewById(R.id.tl_tvs_view);

		// dialog_tv_2, held in cancelButton, is the action button ("订阅", "前往查看", "修改密码"), while
		// dialog_tv_1 is the dismiss side.
		if (remindType == 1) {
			// 订阅提示
			cancelButton.setText("订阅");
			remindView.setText(Html.fromHtml(getIntent().getStringExtra(
					"remind")));

		} else if (remindType == 3) {
			// 只显示确认按钮
			tlTvsView.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);

			confirmButton.setText("确认");
			cancelButton.setVisibility(View.GONE);
			findViewById(R.id.ver_div).setVisibility(View.GONE);
			
			remindView.setText(Html.fromHtml(getIntent().getStringExtra(
					"remind")));

		} else if (remindType == 4) {
			// 直播推送
			tlTvsView.setVisibility(View.VISIBLE);
			titleView.setText("直播资讯");
			// The live text is stored in preference file "livePush" under the push id. A null
			// result leaves the layout's text unchanged.
			String content = PreferenceUtil.getString("livePush",
					getIntent().getStringExtra("id"), this);
			if (content != null) {
				remindView.setText(Html.fromHtml(content));
			}
			confirmButton.setText("以后再看");
			cancelButton.setText("前往查看");
			
		} else if (remindType==31||remindType==32) {
			// 股评推送
			tlTvsView.setVisibility(View.VISIBLE);
			String content = PreferenceUtil.getString("guping",
					getIntent().getStringExtra("id"), this);
			if (content != null) {
				remindView.setText(Html.fromHtml(content));
			}
			
			// 保存的推送标题
			String titleString = PreferenceUtil.getString("guping",
					getIntent().getStringExtra("id")+"-title", this);
			// The title is stored in the same file under the id plus "-title". Id "123" is looked
			// up as "123-title".
			if (titleString != null) {
				titleView.setText(titleString);
			}
			
			confirmButton.setText("以后再看");
			cancelButton.setText("前往查看");
			
		} else if (remindType==6) {
			// 注册确认
			tlTvsView.setVisibility(View.VISIBLE);
			titleView.setText("一键注册");
			
			remindView.setText(getString(R.string.jalvirex_register_comfirm));
			
		} else if (remindType==7) {
			// 修改密码提示
			tlTvsView.setVisibility(View.VISIBLE);
			
			remindView.setText(getString(R.string.jalvirex_pwd_changed));
			
			confirmButton.setText("以后再说");
			cancelButton.setText("修改密码");
			
		} else if (remindType==8) {
			// 注册失败提示
			tlTvsView.setVisibility(View.VISIBLE);
			titleView.setText("注册失败了");
			
			remindView.setText(getString(R.string.jalvirex_one_key_register_fail));
			
			confirmButton.setText("再试一次");
			cancelButton.setText("手机注册");
			
		}

	}

	/**
	 * On dialog_tv_1, result 102 is set for flag 7 and 103 for flag 8. Other flags close without
	 * setting a result here.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_tv_1) {
			if (remindType == 7) {
				setResult(102);
			}else if (remindType == 8) {
				setResult(103);
			}
			
		} else if (id == R.id.dialog_tv_2) {
			if (remindType == 1) {
				// 订阅
				Intent intent = new Intent(getApplicationContext(),
						PayDialog.class);
				// Subscribing always opens PayDialog for product 1.
				intent.putExtra("pid", 1);
				startActivity(intent);

			} else if (remindType==31||remindType==32) {
				// 股评推送，点击前往查看
				Intent intent = new Intent(getApplicationContext(),
						GuPingItemActivity.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("push", true);//标记来自推送
				// The flag is passed on as a string, "31" or "32".
				intent.putExtra("type", String.valueOf(remindType));
				startActivity(intent);

			} else if (remindType==4) {
				// 点击直播推送消息，点击按钮，前往查看
				Intent intent = new Intent(getApplicationContext(),
						LiveItemActivity.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
			} else if (remindType==6) {
				// 注册确认
				setResult(100);
			} else if (remindType==7) {
				// 修改密码
				Intent intent = new Intent(getApplicationContext(),
						InfoUpdateActivity.class);
				startActivity(intent);
				
				// Flag 7 opens the profile-update screen and also returns 101 to the caller.
				setResult(101);
			} else if (remindType==8) {
				// 注册失败后，点击去手机注册
				setResult(104);
			}
		
		}
		// Every click closes the dialog, after any activity start or result above.
		finish();
	}

}
