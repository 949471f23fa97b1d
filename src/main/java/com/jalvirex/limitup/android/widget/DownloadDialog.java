/*
 * Shows an app-update prompt. On creation it reads a JSON string from preference file "apk", key
 * "update", takes the fields "desc", "url" and "type", and fills a default for each one that is
 * missing. The description is shown as HTML. Type "1" makes button dialog_tv_1 unclickable.
 * Presses outside container_ll are swallowed and back key-downs are not handed to the superclass,
 * so the two buttons are the intended way out: one only closes the prompt, the other closes it and
 * starts the APK download.
 */
package com.jalvirex.limitup.android.widget;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.BaseActivity;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;
import app.stock.ApkInstaller;

/**
 * 版本更新提示弹出窗口
 */
public class DownloadDialog extends BaseActivity{

	private String remindText;// 提示文字
	private String downloadUrl;// 下载地址
	private String updateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_download_layout);
		try {
			// Any exception while reading or parsing is caught and printed. Fields not yet
			// assigned stay null, and the defaults below then cover them.
			String content=PreferenceUtil.getString("apk", "update", context);
			JSONObject obj = JSON.parseObject(content);
			remindText=obj.getString("desc");
			downloadUrl=obj.getString("url");
			updateType=obj.getString("type");
		}catch (Exception e){
			e.printStackTrace();
		}
		// Each default is applied on its own. Stored JSON holding only "url" still gets the
		// default text and type "1".
		if (remindText==null){
			remindText="新的版本更新,请点击下载!";
		}
		if (downloadUrl==null){
			downloadUrl="新的版本更新!";
		}
		if (updateType==null){
			updateType="1";
		}
		((TextView) findView(R.id.remind_tv)).setText(Html.fromHtml(remindText));
		// A missing type defaults to "1", so it is treated the same as a stored "1".
		if ("1".equals(updateType)){
			findView(R.id.dialog_tv_1).setClickable(false);//1强制更新
		}
	}

	@Override
	protected void initTitleBar() {
		
	}

	/**
	 * dialog_tv_2 closes first and then hands downloadUrl to ApkInstaller with the application
	 * context, which outlives this finished activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_tv_1:
			finish(); // 暂不更新
			break;
		case R.id.dialog_tv_2: // 立即更新
			finish();
			ApkInstaller.downloadApk(getApplicationContext(),
					downloadUrl);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The press point is tested against container_ll's hit rectangle, which is in its parent's
		// coordinates. A press outside returns true, consuming it so nothing reacts. Presses
		// inside, and every other action, are dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			View view = findViewById(R.id.container_ll);
			Rect rect = new Rect();
			view.getHitRect(rect);
			if (rect.contains(x, y)) {
				return super.dispatchTouchEvent(event);
			}
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back skips the superclass key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
