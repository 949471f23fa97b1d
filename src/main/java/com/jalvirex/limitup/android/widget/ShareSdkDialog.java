/*
 * Activity acting as a share sheet. It slides a panel up, reads what to share from intent extras
 * chosen by a type number, and hands it to OnekeyShare for the platform button the user taps.
 * onCreate fills the fields and builds shareUrl, and onClick maps button ids to platform names.
 * shareToPlatform sets title, text, link or image per type and platform, records the share with
 * MobclickAgent, and finishes the activity 200 ms later. A touch outside the panel starts a
 * slide-out animation handled by HideAnimationListener.
 */
package com.jalvirex.limitup.android.widget;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.stock.AppUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;
import com.jalvirex.sidiinfo.lhb.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.UMedia;

public class ShareSdkDialog extends Activity{
	/**
	 * Image link for text-type shares; for type 1 and 2 it also serves as the QQ title link and
	 * the QZone site link.
	 */
	public String iconUrl = "http://203.0.113.10:6001/admin/images/icon_sncgp.png";
	/**
	 * Public because ShareUrlThread and ShareUrlWithSourceThread append query parameters to it
	 * from a background thread.
	 */
	public String shareUrl;
	
	String pid;
	String shareFlag;
	String infoId;

	private View contentLayout;
	private String content;
	private String title;
	private String imagePath;
	private ImageView imageView;
	/**
	 * Selects how onCreate reads extras and which branch shareToPlatform takes; an intent without
	 * the extra gives 0.
	 */
	private int type;
	
	//分享个股
	private int shareType;
	private String code;
	private String currentPrice;
	private String name;
	private String riseRatio;
	
	public int source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_layout);
		
		contentLayout = findViewById(R.id.ll);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		contentLayout.startAnimation(anim);
		
		type = getIntent().getIntExtra("type", 0);
		shareType = getIntent().getIntExtra("sharetype", 0);
		imageView = (ImageView) findViewById(R.id.iv);
		
		//默认分享url
		shareUrl = "http://www.company.example:9000/app/share.share";
		// Any failure while reading extras or decoding the image is only printed, so the sheet
		// still opens with whatever fields were already set.
		try {
			if(type == 1){
				imageView.setVisibility(View.VISIBLE);
				imagePath = getIntent().getStringExtra("imagePath");
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				code = getIntent().getStringExtra("code");
				currentPrice = getIntent().getStringExtra("now");
				name = getIntent().getStringExtra("name");
				riseRatio = getIntent().getStringExtra("uppercent");
				source = getIntent().getIntExtra("source", 0);
				
			}else if(type == 0){
				name = getIntent().getStringExtra("name");
				content = getIntent().getStringExtra("content");
				this.pid = getIntent().getStringExtra("pid");
				this.shareFlag = "1";//分享标记
				this.infoId = getIntent().getStringExtra("infoId");
                this.title = getIntent().getStringExtra("title");
                
                //拼接分享的url
            	if(MyApplication.sessionKey == null)
            	{
            		// With no session key, ShareUrlThread first requests config and then appends
            		// the same query string as the branch below, off the UI thread.
            		new ShareUrlThread(this).start();
            	}
            	else
            	{
            		// Example: pid 7 and infoId 42 give the default link followed by
            		// ?a=7&b=42&c=1&value=(signed 42)&ac=4.
            		this.shareUrl = this.shareUrl + "?a=" + this.pid +
							"&b=" + this.infoId +
							"&c=" + this.shareFlag + 
							"&value=" + AppUtils.buildSignedValue(this.infoId) +
							"&ac=4";
            	}
			}else if(type == 2){
				imagePath = getIntent().getStringExtra("imagePath");
				name = getIntent().getStringExtra("name");
				currentPrice = getIntent().getStringExtra("now");
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				
			}else if(type == 3){
                content = getIntent().getStringExtra("content");
                title = getIntent().getStringExtra("title");
                source = getIntent().getIntExtra("source", 0);
                infoId = getIntent().getStringExtra("infoId");
                
                //拼接分享的url
            	if(MyApplication.sessionKey == null)
            	{
            		new ShareUrlWithSourceThread(this).start();
            	}
            	else
            	{
            		// Unlike type 0, this omits a, fixes c at -1 and appends source as s, e.g.
            		// infoId 42 and source 3 end in ?b=42&c=-1&value=...&ac=4&s=3.
            		this.shareUrl = this.shareUrl + "?b=" + this.infoId +
							"&c=-1" + 
							"&value=" + AppUtils.buildSignedValue(this.infoId) +
							"&ac=4&s=" + source;
            	}
				
			}
			else if(type == 4)//APP
			{
				content = getIntent().getStringExtra("content");
				title = getIntent().getStringExtra("title");
				// Replaces the default link entirely, and no signed query is added for this type.
				this.shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.jalvirex.sidiinfo.sng";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Consuming touches on the panel keeps taps inside it from reaching onTouchEvent, which
		// would start closing the sheet.
		contentLayout.setOnTouchListener(new ConsumeTouchListener(this));
		ShareSDK.initSDK(getApplicationContext());
		
	}
		@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches outside the panel arrive here; the closing flag makes the slide-out start
		// once even if the user taps again during the animation.
		if(event.getAction() == MotionEvent.ACTION_DOWN
				&& !closing && contentLayout != null){
			closing = true;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
			contentLayout.startAnimation(anim);
			anim.setAnimationListener(new HideAnimationListener(this));
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Set on the first outside touch and never cleared in this class.
	 */
	private boolean closing;
	
	/**
	 * Maps each share button id to the platform name passed to OnekeyShare.setPlatform; any other
	 * id does nothing.
	 */
	public void onClick(View view){
		int id = view.getId();
		if(id == R.id.qqzone){
			shareToPlatform("QZone");
		}else if(id == R.id.qq){
			shareToPlatform("QQ");
		}else if(id == R.id.tentcent){
			shareToPlatform("TencentWeibo");
		}else if(id == R.id.sina){
			shareToPlatform("SinaWeibo");
		}else if(id == R.id.wechat){
			shareToPlatform("Wechat");
		}else if(id == R.id.wechat_q){
			shareToPlatform("WechatMoments");
		}
	}

	public void shareToPlatform(String platform){
		// Hides the panel before the share UI opens; when the panel is missing, the delayed finish
		// at the end is skipped too.
		View view = findViewById(R.id.ll);
		if(view != null){
			view.setVisibility(View.GONE);
		}
		OnekeyShare share = new OnekeyShare();
		share.setPlatform(platform);
		String site = getResources().getString(R.string.name);
		
		// For text shares the title is the first 20 characters of title, or of content when title
		// is null, e.g. a 35-character title becomes its first 20.
		if(type == 0 || type == 3 || type == 4){
			String shareTitle = null;
			if(title != null){
				shareTitle = title.length() > 20 ? title.substring(0, 20) : title;
			}else{
				shareTitle = content != null && content.length() > 20 ? content.substring(0, 20) : content;
			}
			// QQ, QZone and WeChat cut content to 29 characters plus dots through truncateContent;
			// the Weibo branch sends it unshortened.
			if("QQ".equals(platform)){
				truncateContent();
				share.setTitle(shareTitle == null ? "" : shareTitle);
				share.setTitleUrl(shareUrl);
				share.setText(content);
				share.setImageUrl(iconUrl);
				recordShareEvent(UMedia.TENCENT_QQ);
				
			}else if("QZone".equals(platform)){
				truncateContent();
				share.setTitle(shareTitle == null ? "" : shareTitle);
				share.setTitleUrl(shareUrl);
				share.setSite(site);
				share.setSiteUrl("http://www.company.example");
				share.setImageUrl(iconUrl);
				share.setText(content);
				recordShareEvent(UMedia.TENCENT_QZONE);
				
			}else if("SinaWeibo".equals(platform) || "TencentWeibo".equals(platform)){
				share.setText(content);
				share.setTitleUrl(shareUrl);
				recordShareEvent(UMedia.SINA_WEIBO);
				
			}else if("Wechat".equals(platform) || "WechatMoments".equals(platform)){
				truncateContent();
				share.setTitleUrl(shareUrl);//链接
				share.setUrl(shareUrl);//微信分享地址
				if(shareTitle != null){//标题
					share.setTitle(shareTitle);
				}
				share.setText(content);//内容
				share.setImageUrl(iconUrl);
				if("Wechat".equals(platform)){
					recordShareEvent(UMedia.WEIXIN_FRIENDS);
				}else{
					recordShareEvent(UMedia.WEIXIN_CIRCLE);
				}
			}else if("TencentWeibo".equals(platform)){
				share.setText(content);
				share.setTitleUrl(shareUrl);
				recordShareEvent(UMedia.TENCENT_WEIBO);
			}
			
		}else if(type == 1 || type == 2){
			// For image shares, type 1 builds a price-and-change line with the title name(code),
			// and type 2 uses the name as text and the name followed by the price as title. Every
			// platform then gets the saved image file by path.
			String shareText = null;
			String shareTitle = null;
			if(type == 1){
				shareText = "现价：" + currentPrice + "   涨跌幅：" + riseRatio;
				shareTitle = name + "(" + code + ")";
			}else if(type == 2){
				shareText = name;
				shareTitle = name + currentPrice;
			}
			if("QQ".equals(platform)){
				share.setTitle(shareTitle);
				share.setTitleUrl(iconUrl);
				share.setText(shareText);
				share.setImagePath(imagePath);
				recordShareEvent(UMedia.TENCENT_QQ);
				
			}
			else if("QZone".equals(platform)){
				
				share.setTitle(shareTitle);
				share.setTitleUrl(shareUrl);
				share.setText(shareText);
				share.setSite(site);
				share.setSiteUrl(iconUrl);
				share.setImagePath(imagePath);
				recordShareEvent(UMedia.TENCENT_QZONE);
				
			}
			else if("SinaWeibo".equals(platform)){
				share.setTitle(shareTitle);
				share.setText(shareText);
				share.setImagePath(imagePath);
				recordShareEvent(UMedia.SINA_WEIBO);
				
			}
			else if("Wechat".equals(platform) || "WechatMoments".equals(platform)){
				share.setTitle(shareTitle);
				share.setImagePath(imagePath);
				share.setText(shareText);
				if("Wechat".equals(platform)){
					recordShareEvent(UMedia.WEIXIN_FRIENDS);
				}else{
					recordShareEvent(UMedia.WEIXIN_CIRCLE);
				}
			}
			else if("TencentWeibo".equals(platform)){
				share.setTitle(shareTitle);
				share.setText(shareText);
				share.setImagePath(imagePath);
				recordShareEvent(UMedia.TENCENT_WEIBO);
			}
		}
		share.show(this);
		
		if(view != null){
			// Finishes the activity 200 ms after show returns, posted through the panel's message
			// queue.
			view.postDelayed(new FinishActivityTask(this), 200);
		}
	}
	
	/**
	 * Keeps at most 29 characters and appends three dots, e.g. 50 characters become 29 plus the
	 * dots. A 10-character text also gets the dots appended.
	 */
	private void truncateContent(){
		if(content != null){
			int length = content.length() >= 30 ? 29 : content.length();
			content = content.substring(0,length)+"···";
		}
	}
	
	//统计分享事件
	public void recordShareEvent(UMedia media){
		// Falls back to an empty UserBean and placeholder id and name, so a share is recorded even
		// when no one is logged in.
		UserBean user = MyApplication.getCurrentUser();
		if(user == null){
			user = new UserBean();
		}
		String userId = user.getLoginId();
		if(userId == null){
			userId = "unloginId";
		}
		String userName = user.getUserName();
		if(userName == null){
			userName = "unloginName";
		}
		UMPlatformData statData = new UMPlatformData(media, userId);
		statData.setName(userName);
		MobclickAgent.onSocialEvent(this, statData);
	}
}
