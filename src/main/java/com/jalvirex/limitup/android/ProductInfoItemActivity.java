/*
 * Shows one news article. The bean passed in the intent fills the title and time at once, then an
 * article request (task 64) returns the full record. That record fills the body, stock links,
 * title and time, and its id and title are written back into the bean. The add icon in the title
 * bar toggles a two-item popup menu: one item opens the order screen, the other hands the first
 * 130 characters of the body to the share dialog. While the popup is open, the next touch in the
 * activity only closes it.
 */
package com.jalvirex.limitup.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.dayinfo.ArticleTask;
import app.stock.ProductHelper;

import com.jalvirex.limitup.android.bean.InfoBean;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.ListPopupHelper;
import com.jalvirex.limitup.android.widget.ShareSdkDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.common.DensityUtil;
import com.telbemex.framework.module.ui.AlignTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯展示
 */
public class ProductInfoItemActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private TextView titleView ;
	private ImageView rightImage ;
	private PopupWindow popupWindow;
	/**
	 * Exchange-qualified stock code; it is taken from the bean at start and replaced by the server
	 * value in onDataLoaded.
	 */
	String stockCode;
	/**
	 * Bean from the "bean" extra. requestInfoDetail and initTitleBar call its getters directly, so
	 * callers must pass this extra. onDataLoaded writes the server id and title back into it, so
	 * sharing uses those values.
	 */
	InfoBean infoBean;
	
	private AlignTextView contentView;
	private CircleLoadingView loadingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_item_layout);
		Intent intent = getIntent();
		if(intent!=null&&intent.getExtras()!=null){
			infoBean = (InfoBean) getIntent().getSerializableExtra("bean");
		}
		initViews();
		requestInfoDetail();
	}
	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(){
		loadingView = (CircleLoadingView) findView(R.id.loading_view);
		contentView = (AlignTextView)findView(R.id.content);
		// Line spacing of 10 dp, converted to pixels for the current screen density.
		contentView.setmLineSpace(DensityUtil.dip2px(context, 10.0F));
		if(infoBean!=null){
			if(infoBean.getTitle()!=null){
				((TextView)findView(R.id.p_title)).setText(infoBean.getTitle());
			}
			if(infoBean.getTime()!=null){
				((TextView)findView(R.id.time)).setText(infoBean.getTime());
			}
			if(infoBean.getStock()!=null){
				stockCode=infoBean.getStockCodeMarket();
			}
		}
	}
	

	/**
	 * Turns a comma-separated stock list into blue clickable links. Spaces are removed and each
	 * comma becomes two spaces, then AndroidUtils splits the result on ' '; for example "600000,
	 * 000001" becomes "600000  000001". A null string, or one of two characters or fewer, shows
	 * the placeholder text instead.
	 */
	public void setStockText(TextView textView,String stockStr){
		int color=getResColor(R.color.blue_font_color);
		if(stockStr!=null&&stockStr.length()>2){
			stockStr=stockStr.replaceAll(" ", "").replaceAll(",", "  ");
			AndroidUtils.setClickableSpans(textView, new ProductItemStockLinkListener(this),stockStr,' ',color);
		}else {
			textView.setText("无");
		}
	}
	
	@Override
	protected void onDataLoaded(Object obj, int taskId) {
		// Only the article response is handled. Its array holds the body HTML at 0, the stock list
		// at 1, the stock code at 2, the title at 3, the time at 4 and the article id at 5.
		if(taskId==64&&obj!=null){
			if(obj instanceof Object[]){
				Object[] o = (Object[])obj;
				//股票
				String stockShortCode=String.valueOf(o[1]);
				TextView m = (TextView)findView(R.id.stock);
				setStockText(m, stockShortCode);
				// The body arrives as HTML, so it is parsed into spans before it goes into the
				// justified text view.
				Spanned spanned = Html.fromHtml(String.valueOf(o[0]));
				//股票编码
				stockCode=String.valueOf(o[2]);
				contentView.setText(spanned);
				//时间
				((TextView)findView(R.id.time)).setText(String.valueOf(o[4]));
				//标题
				((TextView)findView(R.id.p_title)).setText(String.valueOf(o[3]));
				infoBean.setId(String.valueOf(o[5]));
				infoBean.setTitle(String.valueOf(o[3]));
				// This handler hides the spinner only after the array response has been applied.
				loadingView.hiden();
			}
		}
	}
	
	/**
	 * Prepares plain text for HTML. Every whitespace character other than newline and tab becomes
	 * &nbsp;, then each newline or tab becomes <br/>; so "a b\nc" turns into "a&nbsp;b<br/>c".
	 */
	public static String  formatContent(String content){
		String txt=content.replaceAll("[^\\S\n\t]", "&nbsp;");
		return txt.replaceAll("\n|\t", "<br/>");
	}
	
	/**
	 * 请求数据
	 */
	private void requestInfoDetail(){
		Map<String,String> parm = new HashMap();
		// Both ids are sent. The dayinfo id comes from a separate "infoId" string extra and is
		// null when that extra is absent.
		parm.put("article_id", infoBean.getId()==null?null:infoBean.getId());
		parm.put("dayinfo_id", getIntent().getStringExtra("infoId"));
		// Task id 64 routes the response to the article branch of onDataLoaded.
		ArticleTask task = new ArticleTask(64, this, parm);
		task.startRequest();
	}

	@Override
	protected void initTitleBar() {
		titleView = (TextView)findViewById(R.id.title);
		// The header shows the product name looked up from the bean's pid, not the article title.
		titleView.setText(ProductHelper.getProductName(infoBean.getPid(),this));
		ImageView closeImg = (ImageView)findViewById(R.id.left_image);
		closeImg.setVisibility(View.VISIBLE);
		closeImg.setOnClickListener(new ProductInfoItemCloseListener(this));
		
		rightImage = (ImageView)findViewById(R.id.right_image);
		rightImage.setImageResource(R.drawable.ic_white_add);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right_image:
			// The icon toggles: a second tap while the popup is open closes it instead of building
			// a new one.
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
				return ;
			}else {
				String[] items=this.getResources().getStringArray(R.array.info_item_pop_item);
				popupWindow = new ListPopupHelper().showPopup(rightImage, this, items, new PopupItemClickListener());
			}
			break;
		}
	}
	/**
	 * popup item Listener
	 */
	class PopupItemClickListener implements android.widget.AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			// Item 0 opens the order screen and item 1 shares; positions follow the order of the
			// info_item_pop_item array.
			if(position==0){
				if(infoBean!=null){
					Intent intent = new Intent(getApplicationContext(),AvaliableOrderActivity.class);
					startActivity(intent);
				}
			}else if(position==1){
				
				//分享
				String content=contentView.getText().toString();
				if(content!=null){
					int length= content.length();
					if(length>0){
						if(length>130){
							length=130;
							content=content.substring(0, length);
						}
						Intent intent = new Intent(context, ShareSdkDialog.class);
						intent.putExtra("content", content);
						intent.putExtra("type", 0);
						// The title and id here are the values written back from the server
						// response.
						intent.putExtra("title",infoBean.getTitle());
						intent.putExtra("pid", infoBean.getPid());
						intent.putExtra("infoType", "0");
						intent.putExtra("infoId", infoBean.getId());
						startActivity(intent);
					}
				}
				
			}
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes the touch, so it only dismisses the popup and does not also reach the views
		// underneath.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
