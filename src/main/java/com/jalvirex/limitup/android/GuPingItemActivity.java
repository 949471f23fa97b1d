/*
 * Shows one article. onCreate reads the id, type and push flag from the launching intent, binds
 * the views and sends an ArticleTask with request key 69. onDataLoaded then fills the title, date
 * and HTML body from the returned InfoBean. onNewIntent reuses the same screen for another article
 * by reading the extras again and sending a new request. The title-bar font button switches all
 * text between the sizes captured in initViews and those sizes plus 5 px.
 */
package com.jalvirex.limitup.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dayinfo.ArticleTask;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DensityUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 股评类文章
 * 
 */
public class GuPingItemActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent as article_id by loadArticle and passed to the share dialog as infoId.
	 */
	private String articleId;
	private String type;
	private String title;
	private TextView content;
	private CircleLoadingView loadingView;
	private boolean fromPush;
	private TextView titleView;
	private TextView timeView;
	private TextView authorView;
	private ImageView rightImage;
	/**
	 * Text sizes in pixels, read once in initViews; each zoom toggle adds to these bases, so
	 * repeated toggling returns exactly to the starting sizes.
	 */
	float titleSize,authorSize,contentSize;
	/**
	 * True while the enlarged sizes are applied; flipped on each right_image click.
	 */
	boolean zoomed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guping_item_layout);
		articleId=getIntent().getStringExtra("id");
		type=getIntent().getStringExtra("type");
		// Defaults to false when the extra is absent; onBackPressed reads it.
		fromPush=getIntent().getBooleanExtra("push", false);
		initViews();
		loadArticle();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		content=(TextView) findView(R.id.content);
		titleView=(TextView) findView(R.id.p_title);
		timeView=(TextView) findView(R.id.time);
		authorView=(TextView) findView(R.id.author);
		titleSize = titleView.getTextSize();
		authorSize=authorView.getTextSize();
		contentSize=content.getTextSize();
	}
	
	@Override
	protected void onDataLoaded(Object result, int key) {
		try {
			// Only responses with key 69, the key loadArticle sends, are applied; the loading view
			// is hidden for any key unless an exception is thrown first, and every exception is
			// printed and swallowed.
			if(key==69){
				if(result!=null&&result instanceof InfoBean){
					InfoBean bean=(InfoBean)result;
					// Kept in a field so the share branch of onClick can send it; it is stored
					// even when null.
					title=bean.getTitle();
					if(bean!=null){
						if(bean.getContent()!=null){
							// The body is parsed as HTML so tags render as styled text instead of
							// literal markup.
							content.setText(Html.fromHtml(bean.getContent()));
						}
						if(bean.getDate()!=null){
							timeView.setText(bean.getDate());
						}
						if(bean.getTitle()!=null){
							titleView.setText(bean.getTitle());
						}
					}
				}
			}
			loadingView.hiden();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// fromPush is not read here, so it keeps the value from the first launch.
		articleId=intent.getStringExtra("id");
		type=intent.getStringExtra("type");
		// The loading view is shown again because onDataLoaded hides it when the new article
		// arrives.
		loadingView.showLoading();
		loadArticle();
	}

	/**
	 * Whitespace becomes &nbsp;, e.g. "a b" gives "a&nbsp;b".
	 */
	public static String formatHtmlText(String str){  
        // Every whitespace character except newline and tab becomes &nbsp;, then each newline or
        // tab becomes <br/>; for example "a b\nc" gives "a&nbsp;b<br/>c".
        return str.replaceAll("[^\\S\n\t]", "&nbsp;").replaceAll("\n|\t", "<br/>");  
    }

	/**
	 * 加载文章内容
	 */
	private void loadArticle() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("article_id", articleId);
		// Key 69 matches the branch that onDataLoaded checks.
		new ArticleTask(69,this,params).startRequest();
	}
	
	/**
	 * Any code other than 31 to 34 falls back to the default name, and a null typeIndex throws
	 * NullPointerException on equals.
	 */
	public String getTitleByType(String typeIndex) {
		String typeName="牛股推荐";
		if(typeIndex.equals("31")){
			typeName="每日午评";
		}else if(typeIndex.equals("32")){
			typeName="每日收评";
		}else if(typeIndex.equals("33")){
			typeName="神牛日评";
		}else if(typeIndex.equals("34")){
			typeName="神牛周评";
		}  
		return typeName;
	}

	@Override
	protected void initTitleBar() {
		TextView titleTypeView=(TextView) findViewById(R.id.title);
		String typeName="牛股推荐";
		if(type.equals("31")){
			typeName="每日午评";
		}else if(type.equals("32")){
			typeName="每日收评";
		}else if(type.equals("33")){
			typeName="神牛日评";
		}else if(type.equals("34")){
			typeName="神牛周评";
		}  
		titleTypeView.setText(typeName);
		titleTypeView.setText(getTitleByType(type));
		ImageView leftView=(ImageView) findViewById(R.id.left_image);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(new ItemBackClickListener(this));
		rightImage=(ImageView) findViewById(R.id.right_image);
		rightImage.setImageResource(R.drawable.ic_font_aa);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// From a push launch with MyApplication.reLogin false, SplashActivity is started before
		// this screen finishes.
		if(fromPush&&!MyApplication.reLogin){
			startActivity(new Intent(context,SplashActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_image:
			if(!zoomed){
				zoomed=true;
				// getTextSize gives pixels while setTextSize(float) takes sp, so each size is
				// converted; for example a 48 px title becomes 53 px and is then converted to sp.
				titleView.setTextSize(DensityUtil.px2sp(context, titleSize+5));
				timeView.setTextSize(DensityUtil.px2sp(context, authorSize+5));
				authorView.setTextSize(DensityUtil.px2sp(context, authorSize+5));
				content.setTextSize(DensityUtil.px2sp(context, contentSize+5));
			}else{
				zoomed=false;
				titleView.setTextSize(DensityUtil.px2sp(context, titleSize));
				timeView.setTextSize(DensityUtil.px2sp(context, authorSize));
				authorView.setTextSize(DensityUtil.px2sp(context, authorSize));
				content.setTextSize(DensityUtil.px2sp(context, contentSize));
			}
			break;
		case R.id.share_iv:
			String contentShare = content.getText().toString ();
			// The shared text is cut to its first 130 characters, so a 200-character body sends
			// characters 0 to 129.
			if(!"".equals(contentShare) && contentShare != null){
				try{
					int len = contentShare.length();
					if(len>0){
						if(contentShare.length()>130){
							contentShare =contentShare.substring(0,130);
						}
						Intent intent = new Intent(context, ShareSdkDialog.class);
						intent.putExtra("sharetype", 2);
						intent.putExtra("source", 1);
						intent.putExtra("content", contentShare);
						intent.putExtra("type", 3);
						intent.putExtra("title", title);
						intent.putExtra("infoId", articleId);
						startActivity(intent);
					} 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
