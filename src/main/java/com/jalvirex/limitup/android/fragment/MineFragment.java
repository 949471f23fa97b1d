/*
 * Builds the profile tab: initListener routes row clicks to onClick, which opens screens directly
 * or, for account pages, starts the login intent with request code 100 when nobody is signed in.
 * onActivityResult and the resume and unhide callbacks put the signed-in user's name into the
 * login text. The guping remind dot follows MainActivity's remind flag, and tapping that entry
 * records the tap in preferences and clears both. The update row sends a version request whose
 * reply comes back to requestSuccess or requestFail under task code 1200.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.dayinfo.VersionCheckRequest;
import app.fragment.BaseFragment;
import app.stock.AppUtils;

import com.jalvirex.limitup.android.FeedBackActivity;
import com.jalvirex.limitup.android.GuPingActivity2;
import com.jalvirex.limitup.android.MainActivity;
import com.jalvirex.limitup.android.MyOrderActivity;
import com.jalvirex.limitup.android.RegActivity;
import com.jalvirex.limitup.android.SettingActivity;
import com.jalvirex.limitup.android.UserInfoActivity;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.DownloadDialog;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.PreferenceUtil;

/**
 * 我的Tab页面
 * 
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**用户名显示Text*/
	private TextView userNameText;
	
	/**咕评提醒*/
	private View gupingRemindView;
	
	@Override
	protected void initListener() {
		$(R.id.iv_ic_user).setOnClickListener(this);
		$(R.id.feed_back).setOnClickListener(this);
		$(R.id.login).setOnClickListener(this);//用户名
		$(R.id.register).setOnClickListener(this);
		$(R.id.setting).setOnClickListener(this);//设置
		$(R.id.my_order).setOnClickListener(this);
		$(R.id.update).setOnClickListener(this);
		$(R.id.share).setOnClickListener(this);//分享
		$(R.id.guping).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The guping screen opens on every tap, but the remind state is cleared only when the dot
		// is still showing.
		case R.id.guping://点击咕评的时候，设置提醒消失
			startActivity(new Intent(mContext, GuPingActivity2.class));
			if(gupingRemindView.getVisibility()==View.VISIBLE){
				//将咕评点击状态，记录到本地
				PreferenceUtil.putString("guping_remind", "remind", "0", mContext);
				gupingRemindView.setVisibility(View.GONE);
				
				// getActivity can be null once detached, so the main screen's remind is hidden
				// only when an activity is present.
				MainActivity mainActivity=(MainActivity)getActivity();
				if(mainActivity!=null){
					mainActivity.setRemindVisible(false);
				}
				
				
			}
			break;
		
		case R.id.share://产品推荐！
			Intent intent = new Intent(mContext,ShareSdkDialog.class);
			intent.putExtra("content", "点击此处下载神牛炒股票APP。神牛炒股票提供二十四小时滚动播报的财经要闻");
			intent.putExtra("type", 4);
			intent.putExtra("title", "神牛炒股票:专注事件驱动炒股");
			startActivity(intent);
			break;
		case R.id.update://检查更新
			// Task code 1200 is what requestSuccess matches to recognise the version reply, which
			// comes back to this fragment.
			new VersionCheckRequest(1200, this, null).startRequest();
			break;
		case R.id.setting://设置
			startActivity(new Intent(mContext,SettingActivity.class));
			break;
	    case R.id.login://登录
	    	// Request code 100 pairs with the check in onActivityResult, which also needs result
	    	// code 101 before it shows the user name.
	    	startActivityForResult(AppUtils.buildLoginIntent(mContext), 100);
			break;
		case R.id.register://注册
			startActivity(new Intent(mContext, RegActivity.class));
			break;
		case R.id.iv_ic_user://进入用户信息界面
			// Signed-in users go to their profile; otherwise login runs with the same request
			// code, so a successful login fills in the name text.
			if (MyApplication.getCurrentUser() != null) {// 进入用户中心
				startActivity(new Intent(mContext, UserInfoActivity.class));
			} else {
				startActivityForResult(AppUtils.buildLoginIntent(mContext),
						100);
			}
			break;
		case R.id.my_order://我的订单
			if (MyApplication.getCurrentUser() != null) {
				startActivity(new Intent(mContext, MyOrderActivity.class));
			} else {
				startActivityForResult(AppUtils.buildLoginIntent(mContext),
						100);
			}
			break;
		case R.id.feed_back://用户反馈
			if(MyApplication.getCurrentUser()!=null){
				startActivity(new Intent(mContext, FeedBackActivity.class));
			}else{
				startActivityForResult(AppUtils.buildLoginIntent(mContext),
						100);
			}
			break;
		}

	}
	
	
	
	/**
	 * Returns false when the fragment has no activity, so the dot is hidden by default.
	 */
	public boolean isMainRemindEnabled(){
		MainActivity mainActivity=(MainActivity)getActivity();
		boolean isMainRemindEnabled=false;//默认消失
		if(mainActivity!=null){
			isMainRemindEnabled=mainActivity.isRemindVisible();//获取当前的可见！
		}
		return isMainRemindEnabled;
	}

	@Override
	public void requestSuccess(Object bean, int taskCode) {
		try {
			// The iv_7 animation is stopped whatever the reply, as requestFail does too.
			$(R.id.iv_7).clearAnimation();
			if (taskCode == 1200) {
				// Only an Integer reply is compared: a version code of 12 against an installed 11
				// opens DownloadDialog, 11 or lower shows the up-to-date toast, and any other bean
				// type is ignored.
				if (bean != null && bean instanceof Integer) {
					if (((Integer) bean) > AndroidUtils.getVersionCode(mContext)) {// 需要升级
						Intent intent = new Intent(mContext,DownloadDialog.class);
						startActivity(intent);
					}else{
						showToast("已经是最新版本");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void requestFail(Object bean, int taskCode) {
		$(R.id.iv_7).clearAnimation();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match and a user must now exist, so a cancelled login leaves the text
		// unchanged.
		if(resultCode==101&&requestCode==100&&MyApplication.getCurrentUser()!=null){
			if(userNameText!=null){
				userNameText.setText(MyApplication.getCurrentUser().getUserName());
				// Once a name is shown the text stops taking clicks, so it no longer starts login.
				userNameText.setClickable(false);
				MyApplication.initialized=true;
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//每次切换到此Fragment界面的时候，都要更新一次用户数据！
		if(!hidden&&MyApplication.getCurrentUser()!=null&&(userNameText!=null)){
			userNameText.setText(MyApplication.getCurrentUser().getUserName());
			userNameText.setClickable(false);
			$(R.id.register).setVisibility(View.GONE);
		}
		
		//这里每次都要判断是否需要显示现象的提醒！
		if(isMainRemindEnabled()){
			setRemindVisible(true);
			
		}else{//不提醒
			gupingRemindView.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public void onResume() {
		// Same update as onHiddenChanged, for when the fragment returns to the foreground rather
		// than being unhidden.
		super.onResume();
		//每次切换到此Fragment界面的时候，都要更新一次用户数据！
		if(MyApplication.getCurrentUser()!=null&&(userNameText!=null)){
			userNameText.setText(MyApplication.getCurrentUser().getUserName());
			userNameText.setClickable(false);
			$(R.id.register).setVisibility(View.GONE);
		}
		
		//这里每次都要判断是否需要显示现象的提醒！
		if(isMainRemindEnabled()){
			setRemindVisible(true);
			
		}else{//不提醒
			gupingRemindView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected View initContentView(LayoutInflater inflater) {
		return View.inflate(mContext, R.layout.activity_mine_layout, null);
	}

	@Override
	protected void initViewById(View contentView) {
		// The login row doubles as the user-name display, so the click target and the name text
		// are the same view.
		userNameText=(TextView)$(R.id.login);//用户名显示
		gupingRemindView=$(R.id.guping_remind_iv);
	}
	
	
	public void setRemindVisible(boolean visible){
		if(visible){
			gupingRemindView.setVisibility(View.VISIBLE);
		}else{
			gupingRemindView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		((TextView) $(R.id.tv_version_code))
				.setText("V"
						+ AndroidUtils.getVersionName(getActivity()) + ("http://api.example:6000/cgi-bin/common/Common?".contains("121") ? "测试环境版" : ""));
	}
}
