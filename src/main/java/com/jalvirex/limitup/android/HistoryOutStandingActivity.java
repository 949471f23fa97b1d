/*
 * Shows a list of past result reports for one product, whose id arrives as the "pid" intent extra.
 * loadData sends a DayInfoRequest, and onDataLoaded stores the returned List in dataList and
 * refreshes HistoryOutstandingAdapter. Each report row gets its own StockListAdapter for the
 * stocks inside it. setBenefitText formats and colours every percentage. The id chooses the
 * request, the row layout, the labels and which price fields are shown: 22 and 1 each have their
 * own branch and every other id shares a third.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dayinfo.DayInfoRequest;
import app.stock.ProductHelper;
import com.jalvirex.limitup.android.bean.HistoryBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOutStandingActivity extends BaseActivity {

	/**
	 * Set once in onCreate and never changed afterwards, so every recycled row view was inflated
	 * for the same layout branch as the row that reuses it.
	 */
	int productId;
	int extraMode ;
	
    private ListView listView;
    private HistoryOutstandingAdapter adapter;
    CircleLoadingView loadingView;
    /**
     * Added to a row position to build day-count labels, so row 0 reads as day 3.
     */
    int dayOffset = 3; 
  
    /**
     * The three colours are read in onCreate and used only by setBenefitText: normal for zero or
     * "--", up for positive and down for negative values.
     */
    private int normalColor;
    private int upColor;
    private int downColor;
    /**
     * Raw list of HistoryBean items shared with HistoryOutstandingAdapter; it is replaced on each
     * load and on each successful response.
     */
    private List dataList;
    /**
     * Stays null until initTitleBar assigns it, which is why both animation methods check for
     * null.
     */
    private ImageView refreshImage;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_history_outstanding_activity);
        listView = ((ListView) findView(R.id.lv));
        loadingView = ((CircleLoadingView) findView(R.id.loading_view));
        Intent intent = getIntent();
        productId = intent.getIntExtra("pid", 0);
        normalColor = getResColor(R.color.stock_normal_color);
        upColor = getResColor(R.color.stock_up_color);
        downColor = getResColor(R.color.stock_down_color);
    	// loadData resets dataList to an empty list before sending, so the list shows no rows
    	// until a response arrives.
    	loadData();
    	adapter = new HistoryOutstandingAdapter();
        listView.setAdapter(adapter);
      
    }
    
    
    

    /**
     * The request code depends on the product: 113 for product 22, 114 for product 1, 112 for all
     * others. onDataLoaded accepts only these three codes. Only product 1 sends the stored userType as
     * price_type.
     */
    public void loadData(){
    	// Clearing here means a failed request, which does not touch dataList, leaves the list
    	// empty rather than showing old rows.
    	dataList = new ArrayList();
    	Map requestMap = new HashMap();
        requestMap.put("product_id", String.valueOf(productId));
        if (productId == 22){
        	  new DayInfoRequest(DayInfoRequest.STOCK_INFO_BUY_HISTORY, this,
                      requestMap).startRequestByCode(1);
        } else if (productId == 1){
    	// The preference value is sent as-is; no default or validation is applied here.
    	String userType = PreferenceUtil.getString("userType", "userType", this);
    	requestMap.put("price_type", userType);
        new DayInfoRequest(DayInfoRequest.STOCK_INFO_SELL_HISTORY, this,
                requestMap).startRequestByCode(1);
        } else {
        	new DayInfoRequest(DayInfoRequest.STOCK_INFO_HISTORY, this,
                    requestMap).startRequestByCode(1);
        }
    }
    
    
    
    @Override
    protected void onDataLoaded(Object obj, int requestCode) {
    	// The loading view and the refresh animation are cleared for every request code, even one
    	// this screen does not handle.
    	loadingView.hiden();
    	stopRefreshAnimation();
    	if ((requestCode == DayInfoRequest.STOCK_INFO_HISTORY || requestCode == DayInfoRequest.STOCK_INFO_BUY_HISTORY || requestCode == DayInfoRequest.STOCK_INFO_SELL_HISTORY))
    	{
    		if (obj instanceof List) {
    			
    			// An empty list still replaces dataList, but the adapter is only notified when the
    			// new list has at least one item.
    			dataList = (List)obj;
    			if (dataList != null && dataList.size() > 0 ) {
    				adapter.notifyDataSetChanged();
    			}
    			
    		}	
    	}
    	
    	
    }
    
    @Override
    protected void onDataError(Object error, int requestCode) {
    	// Only the progress indicators are reset; dataList keeps whatever loadData left in it.
    	stopRefreshAnimation();
    	loadingView.hiden();
    }
    
    /**
     * Caches one report row's views. The fields ending in Bao are filled only for product 22, and
     * riseView only for other products, so each branch of getView touches only the fields its
     * layout provided.
     */
    class HistoryItemHolder {
    	TextView pnameView;
    	TextView dateView;
    	ListView stockListView;
    	ListView stockListBaoView;
    	
    	TextView zhView;
    	TextView szView;
    	TextView benifitView;
    	TextView zhBaoView;
		TextView szBaoView;
		TextView benifitBaoView;
		
    	TextView zhTextView;
    	TextView szTextView;
    	TextView benifitTextView;
    	
    	TextView zhTextBaoView;
    	TextView szTextBaoView;
    	TextView benifitTextBaoView;
    	
    	TextView highView;
    	TextView highBaoView;
    	
    	TextView startPriceView;
    	TextView riseView;
    	
    }
    
    /**
     * Type 1 gives the combined-return label, 2 the index-rise label and any other value the
     * excess-return label. The day number is index plus dayOffset, e.g. index 2 gives "5日组合收益".
     */
    public String getDayLabel(int index, int type) {
    	
    	if (type == 1) {
    		return (index + dayOffset) + "日组合收益";
    	} else if (type == 2) {
    		return (index + dayOffset) + "日上证涨幅";
    	} else {
    		return (index + dayOffset) + "日超额收益";
    	}
    	
    }
    
    /**
     * Builds one card per HistoryBean. Each card holds its own nested ListView, whose adapter and
     * click listener are rebuilt on every bind.
     */
    class HistoryOutstandingAdapter extends TelbeMexAdapter {
        final HistoryOutStandingActivity activity = HistoryOutStandingActivity.this;

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryItemHolder holder;
			View view = convertView;
			try {
				if (convertView != null) {
					// A recycled view always carries the holder set below, because every view
					// created here gets setTag before it is returned.
					holder = (HistoryItemHolder) convertView.getTag();
					view = convertView;
				} else {
					holder = new HistoryItemHolder();
					// product 22 uses a layout with a second stock list
					if (productId == 22) {
						view = View.inflate(context, R.layout.item_listview_bao_history_outstanding, null);
						
					} else {
						view = View.inflate(context, R.layout.item_listview_history_outstanding, null);
					}
					holder.pnameView = (TextView) view.findViewById(R.id.tv_pname);
					holder.dateView = (TextView) view.findViewById(R.id.tv_date);
					holder.stockListView = (ListView) view.findViewById(R.id.lv);
					holder.zhView = (TextView) view.findViewById(R.id.tv_zh);
					holder.szView = (TextView) view.findViewById(R.id.tv_zz);
					holder.benifitView = (TextView) view.findViewById(R.id.tv_benifit);
					if (productId == 22) {
						holder.stockListBaoView = (ListView) view.findViewById(R.id.lv_bao);
						holder.zhBaoView = (TextView) view.findViewById(R.id.tv_zh_bao);
						holder.szBaoView = (TextView) view.findViewById(R.id.tv_zz_bao);
						holder.benifitBaoView = (TextView) view.findViewById(R.id.tv_benifit_bao);
						holder.zhTextBaoView = (TextView) view.findViewById(R.id.tv_zh_text_bao);
						holder.szTextBaoView = (TextView) view.findViewById(R.id.tv_zz_text_bao);
						holder.benifitTextBaoView = (TextView) view.findViewById(R.id.tv_benifit_text_bao);
						holder.highBaoView = (TextView) view.findViewById(R.id.hight_tv_bao);
						// For product 22 the start-price view comes from the Bao id, so the
						// product 22 branch can set startPriceView even though the other ids are
						// not looked up.
						holder.startPriceView = (TextView) view.findViewById(R.id.history_start_price_tv_bao);
					}
					holder.zhTextView = (TextView) view.findViewById(R.id.tv_zh_text);
					holder.szTextView = (TextView) view.findViewById(R.id.tv_zz_text);
					holder.benifitTextView = (TextView) view.findViewById(R.id.tv_benifit_text);
					holder.highView = (TextView) view.findViewById(R.id.hight_tv);
					
					if (productId != 22) {
						holder.startPriceView = (TextView) view.findViewById(R.id.history_start_price_tv);
						holder.riseView = (TextView) view.findViewById(R.id.history_rose_tv);
					}
					view.setTag(holder);
				}
				// Every item in dataList is assumed to be a HistoryBean; any failure while binding
				// is caught below and the view is returned as far as it got.
				HistoryBean bean = (HistoryBean)dataList.get(position);
				if (productId == 1) {
					holder.pnameView.setText("收益率报表 " + ProductHelper.getProductName(productId + "", context));
				} else {
					// Rows number from day 3, e.g. position 0 shows "3日收益率报表" followed by the
					// product name.
					holder.pnameView.setText((position+3) + "日收益率报表 " + ProductHelper.getProductName(productId + "", context));
				}
				holder.dateView.setText(bean.getDate());
				
				if (productId == 22) {
					holder.stockListView.setAdapter(new StockListAdapter(bean.getStockList()));
					holder.stockListView.setOnItemClickListener(new DayStockClickListener(this, bean));
					
					holder.stockListBaoView.getAdapter();
					holder.stockListBaoView.setAdapter(new StockListAdapter(bean.getStockKongList()));
					holder.stockListBaoView.setOnItemClickListener(new DayStockClickListener(this, bean, true));
					setBenefitText(bean.getZhZf(), holder.zhView);
					setBenefitText(bean.getSzZf(), holder.szView);
					setBenefitText(bean.getBenifit(), holder.benifitView);
					
					setBenefitText(bean.getZhZfBao(), holder.zhBaoView);
					setBenefitText(bean.getSzZfBao(), holder.szBaoView);
					setBenefitText(bean.getBenifitBao(), holder.benifitBaoView);
					
					
					holder.zhTextView.setText(getDayLabel(position, 1));
					holder.szTextView.setText(getDayLabel(position, 2));
					holder.benifitTextView.setText(getDayLabel(position, 3));
					
					holder.zhTextBaoView.setText(getDayLabel(position, 1));
					holder.szTextBaoView.setText(getDayLabel(position, 2));
					holder.benifitTextBaoView.setText(getDayLabel(position, 3));
					
					
					// For product 22 the first stock list is labelled with the day's low price and
					// the second with the high price, both with the same day count.
					holder.highView.setText((position + dayOffset) + "日最低价");
					holder.highBaoView.setText((position + dayOffset) + "日最高价");
					holder.startPriceView.setText("开盘价");
				
					
					
				} else if (productId == 1) {
					
					holder.highView.setText("建议卖出价");
					holder.startPriceView.setText("建议买入价");
					holder.riseView.setText("收益率");
					setBenefitText(bean.getZhZf(), holder.zhView);
					setBenefitText(bean.getSzZf(), holder.szView);
					setBenefitText(bean.getBenifit(), holder.benifitView);
					
					// Shifting by two makes product 1 labels start at day 1: position 0 gives 0 -
					// 2 + 3 = 1, so "1日组合收益".
					holder.zhTextView.setText(getDayLabel(position - 2, 1));
					holder.szTextView.setText(getDayLabel(position - 2, 2));
					holder.benifitTextView.setText(getDayLabel(position - 2, 3));

					holder.stockListView.setAdapter(new StockListAdapter(bean.getStockList()));
					holder.stockListView.setOnItemClickListener(new DayStockClickListener(this, bean));
					
				} else {
					setBenefitText(bean.getZhZf(), holder.zhView);
					setBenefitText(bean.getSzZf(), holder.szView);
					setBenefitText(bean.getBenifit(), holder.benifitView);
					holder.startPriceView.setText("开盘价");
					holder.riseView.setText("累计涨幅");
					holder.zhTextView.setText(getDayLabel(position, 1));
					holder.szTextView.setText(getDayLabel(position, 2));
					holder.benifitTextView.setText(getDayLabel(position, 3));
					// Here the label is the high price, unlike product 22, whose first list shows
					// the low price.
					holder.highView.setText((position + dayOffset) + "日最高价");
					
					holder.stockListView.setAdapter(new StockListAdapter(bean.getStockList()));
					holder.stockListView.setOnItemClickListener(new DayStockClickListener(this, bean));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
    }
    
    /**
     * Caches the four text views of one stock line inside a report card.
     */
    class StockItemHolder {
    	TextView stockName;
    	TextView openPrice;
    	TextView highPrice;
    	TextView changePercent;
    }
    
    /**
     * Lists PriceInfo items for a single report. The list reference is kept as given and is read
     * on every getCount and getView call.
     */
    class StockListAdapter extends TelbeMexAdapter {
    	List stocks;
    	public StockListAdapter(List stocks) {
    		this.stocks = stocks;
    	}
    	
    	public List getStocks() {
			return stocks;
		}

		public void setStocks(List stocks) {
			this.stocks = stocks;
		}

		@Override
		public int getCount() {
			return stocks == null ? 0 : stocks.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StockItemHolder holder;
			View view = convertView;
			try {
				if (convertView != null) {
					holder = (StockItemHolder)convertView.getTag();
					view = convertView;
				} else {
					holder = new StockItemHolder();
					view = View.inflate(context, R.layout.item_listview_history_outstanding_listview, null);
					holder.stockName = (TextView)view.findViewById(R.id.tv_stock_name);
					holder.openPrice = (TextView)view.findViewById(R.id.tv_stock_open);
					holder.highPrice = (TextView)view.findViewById(R.id.tv_stock_high);
					holder.changePercent = (TextView)view.findViewById(R.id.tv_stock_zdf);
					view.setTag(holder);
				}
				PriceInfo info = (PriceInfo)stocks.get(position);
				holder.stockName.setText(info.getName());
				// Product 1 shows suggested buy and sell prices with their benefit percentage.
				// Other products show open, high and the rise percentage, converted to text by
				// string concatenation.
				if (productId == 1) {
					String buy = info.getBuy() ;
					String sell = info.getSell();
					holder.openPrice.setText(info.getBuy());
					holder.highPrice.setText(info.getSell());
					setBenefitText(info.getBenefitPercent(), holder.changePercent);
				} else {
					holder.openPrice.setText(info.getOpenT() + "");
					holder.highPrice.setText(info.getHigh() + "");
					setBenefitText(info.getUppercent() + "", holder.changePercent);
				}
				String uppercent = info.getUppercent() + "";
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
    }
    
    /**
     * Null or empty input is shown as "0.0%". "--" is shown unchanged in the normal colour. Any
     * value containing "-" is shown in the down colour, e.g. "-1.2" becomes "-1.2%". Exactly "0.0"
     * or "0" is shown in the normal colour. Everything else is shown in the up colour with a plus
     * sign, e.g. "2.5" becomes "+2.5%"; "0.00" also takes this path and becomes "+0.00%".
     */
    public void setBenefitText(String v, TextView view) {
    	if("".equals(v) || v == null) {
    		v="0.0";
    	}
    	if ("--".equals(v)) {
    		view.setTextColor(normalColor);
    		view.setText(v);
    	} else if (v.contains("-")) {
    		view.setTextColor(downColor);
    		
    		view.setText(v+"%");
    	} else if ("0.0".equals(v) || "0".equals(v)) {
    		view.setTextColor(normalColor);
    		view.setText(v +"%");
    	} else {
    		view.setTextColor(upColor);
    		view.setText("+" + v + "%");
    	}
    }
    
    public void startRefreshAnimation() {
        if (refreshImage != null) {
            // The animation-list background is set before it is read back, so getBackground
            // returns the drawable that has just been set.
            refreshImage.setBackgroundResource(R.drawable.fresh_animation_list);
            Drawable background = refreshImage.getBackground();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).start();
            }
        }
    }
    /**
     * The static icon is restored only when an animation drawable is the current background;
     * otherwise the background is left as it is.
     */
    public void stopRefreshAnimation() {
        if (refreshImage != null) {
            Drawable background = refreshImage.getBackground();
            if (background != null && background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
                refreshImage.setBackgroundResource(R.drawable.ic_fresh);
            }
        }
    }
    
    @Override
    protected void initTitleBar() {
        ((TextView) findView(R.id.title)).setText("历史业绩");
        
       
      
        ImageView leftImage = (ImageView) findViewById(R.id.left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new BackClickListener(this));
        // refreshImage is assigned here, and after this the animation methods take effect. It
        // starts with the static icon, which stopRefreshAnimation also restores.
        refreshImage = (ImageView) findViewById(R.id.right_image_2);
        refreshImage.setBackgroundResource(R.drawable.ic_fresh);
        refreshImage.setVisibility(View.VISIBLE);
        refreshImage.setOnClickListener(new RefreshClickListener(this));        
        
        // The title bar holds back, refresh and share buttons, each wired to a listener that is
        // given this activity.
        ImageView rightImage = (ImageView) findView(R.id.right_image);
        rightImage.setImageResource(R.drawable.ic_share_blue);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new ShareClickListener(this));    
    }
  
}
