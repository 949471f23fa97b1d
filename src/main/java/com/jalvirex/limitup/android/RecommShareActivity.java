/*
 * Hosts a promotional web page and shares a referral link to QQ, Sina Weibo, WeChat friends or
 * WeChat Moments through OnekeyShare. initShare builds the link from a base URL plus a query that
 * carries the user id when someone is logged in. QQ and Weibo share straight away. The WeChat
 * targets first send an auth request; when wxCode is set on return, onResume starts a two-step
 * login (task 1, then task 2), and its WXUser result rewrites the link before sharing. shareUrl,
 * shareContent and platform carry state across these steps.
 */
package com.jalvirex.limitup.android;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import wechatmessage.AuthMessage.WxAuthRequest;
import wechat.AppRegistrar;
import wechat.WeChatApi;

import app.dayinfo.WeChatLoginRequest;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.limitup.android.bean.WXUser;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.HashMap;
import java.util.Map;

public class RecommShareActivity extends BaseActivity {
	
	
	/**
	 * Public and static, so it can be set from outside this activity; onResume consumes it once
	 * and then clears it.
	 */
	public static String wxCode;
	private String defaultShareUrl ="http://news.example:9000/app/act2016Share.share";
	/**
	 * Base of the shared link. initShare appends the query, and the cUrl extra, when present,
	 * replaces this base.
	 */
	private String shareUrl = "http://news.example:9000/app/act2016.share";
	public static String shareIconUrl = "http://203.0.113.10:6001/admin/images/icon_sncgp.png";
	private String shareContent;
	private String shareTitle;
	private WebView webView;
	CircleLoadingView loadingView;
	Handler handler = new RecommShareHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomm_share_layout);
		webView=(WebView) findViewById(R.id.webview);
		// Single-column layout with a wide viewport and overview mode fits the page to the screen
		// width.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(defaultShareUrl);
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		webView.setWebViewClient(new RecommShareWebViewClient(this));
		initShare();
	}
	
	private void initShare(){
		 ShareSDK.initSDK(getApplicationContext());
		 
		 String uid = null;
		 
		 shareContent = "快来领88元新手礼包，我只想你猴年股票涨不停";
		 shareTitle = "快来领88元新手礼包，我只想你猴年股票涨不停";
		 
		try {
			if(MyApplication.getCurrentUser()!=null){
				// Example: user id 7 gives the query uid=7&method=showAct2016View&isWx=android,
				// which is appended below.
				uid = "uid=" + MyApplication.getCurrentUser().getUserId() + "&method=showAct2016View&" + "isWx=android";
			}else {
				uid="isWx=android&method=showAct2016View";
			}
			String appUrl = getIntent().getStringExtra("cUrl");
			if(appUrl!=null){
				shareUrl=appUrl;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Appends the query to whatever base is current, so calling this again without resetting
		// shareUrl would stack a second '?' query.
		shareUrl += "?" + uid;
		
	}
	
	public void onClick(View view){
		int viewId = view.getId();
		// Resets the base so initShare does not add a second query to the link built by an earlier
		// click.
		shareUrl = "http://news.example:9000/app/act2016.share";
		initShare();
		if(viewId == R.id.qq){
			shareToPlatform("QQ");
		}else if(viewId == R.id.sina){
			shareToPlatform("SinaWeibo");
		}else if(viewId == R.id.wechat){
			loginWithWechat();
			// platform is read later in onDataLoaded, after the WeChat round trip, to pick the
			// share target.
			platform = "Wechat";
		}else if(viewId == R.id.wechat_q){
			platform = "WechatMoments";
			loginWithWechat();
		}
	}
	private String platform;
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A set platform means a share or auth screen was opened, so the spinner shown by
			// loginWithWechat is hidden on return.
			if(platform != null){
				if(loadingView != null){
					loadingView.hiden();
				}
			}
			// A wxCode set while the user was away starts login task 1. Clearing it stops a later
			// resume from sending the same code again.
			if(wxCode != null){
				Map<String,String> map = new HashMap<String,String>();
				map.put("code", wxCode);
				WeChatLoginRequest wechatLoginTask = new WeChatLoginRequest(1, this, map);
				wechatLoginTask.startRequest();
				loadingView.showLoading("微信登陆中...");
				wxCode = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 微信登陆
	 */
	public void loginWithWechat(){
		try {
			// The spinner stays up until onResume or the not-installed branch hides it.
			loadingView.showLoading("微信授权获取中...");
			String wx_app_id = "YOUR_WECHAT_APP_ID";
			WeChatApi api = AppRegistrar.createApi(this, wx_app_id, true);
			if (!api.isAppInstalled()) {
				showToast("请先安装微信");
				loadingView.hiden();
			}else{
				WxAuthRequest request = new WxAuthRequest();
				request.scope = "snsapi_userinfo";
				request.state = "carjob_wx_login";
				api.sendReq(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 微信登陆事件处理
	 */
	@Override
	protected void onDataLoaded(Object obj, int taskId) {
		try {
			if(taskId == 1){
				// Task 1 returns a map that is passed unchanged as the parameters of task 2, which
				// returns the WeChat user.
				if(obj == null || !(obj instanceof Map))return;
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>)obj;
				WeChatLoginRequest request = new WeChatLoginRequest(2, this, map);
				request.startRequest();
			}else if(taskId == 2){
				if(obj == null || !(obj instanceof WXUser))return;
				try {
					WXUser user = (WXUser)obj;
					if(user!=null){
						// Example: the query uid=7&method=showAct2016View&isWx=android gains the
						// nickname and header image, the path act2016.share becomes wxUser, and
						// every "android" becomes "is_wx", giving isWx=is_wx. The from=android_wx
						// tag that shareToPlatform adds later keeps its text because it is
						// appended after the replace.
						shareUrl+="&wxNick="+user.getNickname()+"&wxHeaderImg="+user.getHeadimgurl();
						shareUrl=shareUrl.replace("act2016.share", "wxUser");
						shareUrl=shareUrl.replace("android", "is_wx");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the user fields could not be appended, so the share still goes
				// out with the plain link.
				shareToPlatform(platform);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/******************OnekeyShare**********************/
	public void shareToPlatform(String platform){
		try {
			OnekeyShare oks = new OnekeyShare();
			oks.setPlatform(platform);
			String appName = getResources().getString(R.string.app_name);
			if(shareContent!=null){
				// Keeps at most 29 characters and adds an ellipsis. The fixed text from initShare
				// is under 30 characters, so it is sent whole with the ellipsis. initShare resets
				// it on every click, so the ellipsis is not added twice.
				int length= shareContent.length()>=30?29:shareContent.length();
				shareContent=shareContent.substring(0, length)+"···";
			}
			if(shareTitle==null||"".equals(shareTitle)){
				shareTitle="来自"+appName+"的分享";
			}
			// Each branch tags the link with a from value for its platform and logs the share to
			// Umeng before the dialog opens.
			if("QQ".equals(platform)){
				shareUrl+="&from=android_qq";
				oks.setTitle(shareTitle);
				oks.setTitleUrl(shareUrl);
				oks.setText(shareContent);
				oks.setImageUrl(shareIconUrl);
				recordShareEvent(UMPlatformData.UMedia.TENCENT_QQ);
			}else if("SinaWeibo".equals(platform)){
				shareUrl+="&from=android_wb";
				oks.setText(shareContent);
				recordShareEvent(UMPlatformData.UMedia.SINA_WEIBO);
			}else if("Wechat".equals(platform) || "WechatMoments".equals(platform)){
				shareUrl+="&from=android_wx";
				oks.setTitleUrl(shareUrl);
				oks.setUrl(shareUrl);
				oks.setTitle(shareTitle);
				oks.setText(shareContent);
				oks.setImageUrl(shareIconUrl);
				if("Wechat".equals(platform)){
					recordShareEvent(UMPlatformData.UMedia.WEIXIN_FRIENDS);
				} else{
					recordShareEvent(UMPlatformData.UMedia.WEIXIN_CIRCLE);
				}
			}
			oks.show(this);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录分享
	 * @param media
	 */
	public void recordShareEvent(UMPlatformData.UMedia media) {
		try {
			UserBean currentUser = MyApplication.getCurrentUser();
			if (currentUser == null) {
				// Without a logged-in user an empty bean is used, so the id and the name fall back
				// to the fixed unlogin labels.
				currentUser = new UserBean();
			}
			String loginId = currentUser.getLoginId() ;
			if(loginId==null){
				loginId="unloginId";
			}
			String nick = currentUser.getUserName();
			if(nick==null){
				nick = "unloginName";
			}
			UMPlatformData mm = new UMPlatformData(media,loginId);
			mm.setName(nick);
			MobclickAgent.onSocialEvent(this, mm); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No title bar is set up for this screen.
	 */
	@Override
	protected void initTitleBar() {
		
	}
}
