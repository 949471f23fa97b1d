/*
 * Shows product 22 as two stock lists, one for today mode and one for yesterday mode. Each list
 * has a summary panel with the average gain, the index gain and their difference. Results arrive
 * in specialProcess keyed by request id. It stores DayInfoBeans, strips the index entry from price
 * lists, computes the summary figures and posts numbered messages to a DuoKongBaoHandler.
 * relativeUpdate and updateZhView toggle spinners and panels. The adapter and click listener read
 * whichever list the todayStockRelative flag selects.
 */
package com.jalvirex.limitup.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dayinfo.DayInfoRequest;
import app.stock.AppUtils;
import app.stock.ProductHelper;
import app.stock.StockOptionHelper;

import com.jalvirex.limitup.android.BaseMainFragment;
import com.jalvirex.limitup.android.bean.DayInfoBean;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.PayDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.adapter.TelbeMexAdapter;
import com.talvivex.stockview.NormalStockChartActivity;

import java.util.List;

public class DuoKongBaoFragment extends BaseMainFragment {

	View mTdapanBaoView;
	private View mYdapanBaoView;
	private TextView mTtotal_bao,mTs_total_bao,mTc_total_bao,mTname_bao;
	private TextView mYtotal_bao,mYs_total_bao,mYc_total_bao,mYname_bao;
	CircleLoadingView mTcircleLoadingBaoView;
	private CircleLoadingView mYcircleLoadingBaoView;
	protected ListView mTodayBaoListView,mYestodayBaoListView;
	BaseAdapter mTodayBaoAdapter,mYestodayBaoAdapter;
	DayInfoBean todayBaoInfoBean,yesBaoInfoBean;
	protected List todayBaoRelativePriceData,yestodayBaoRelativePriceData;
	
	/**
	 * The adapter's getCount sets this to true once the product is ordered, and it is not reset
	 * anywhere in this class. getView uses it to decide whether the add-option button is shown.
	 */
	boolean hasOrderThisProduct = false;
	@Override
	protected void initViewById(View v) {
		super.initViewById(v);
		
		mTodayBaoListView=(ListView) $(R.id.lv_bao);
		mYestodayBaoListView=(ListView) $(R.id.yes_lv_bao);
		mTcircleLoadingBaoView=(CircleLoadingView) $(R.id.loading_view_bao);
		mTdapanBaoView=$(R.id.dapan_bao);
		mTtotal_bao =(TextView)$(R.id.total_bao);
		mTs_total_bao =(TextView)$(R.id.s_total_bao);
		mTc_total_bao =(TextView)$(R.id.c_total_bao);
		mTname_bao =(TextView)$(R.id.name_bao);
		scroll_View = (ScrollView) $(R.id.scroll_View);

		
		scroll_View_yes = (ScrollView) $(R.id.scroll_View_yes);
		
		mYcircleLoadingBaoView=(CircleLoadingView) $(R.id.loading_view_bao_yes);
		mYdapanBaoView=$(R.id.dapan_bao_yes);
		mYtotal_bao =(TextView)$(R.id.total_bao_yes);
		mYs_total_bao =(TextView)$(R.id.s_total_bao_yes);
		mYc_total_bao =(TextView)$(R.id.c_total_bao_yes);
		mYname_bao =(TextView)$(R.id.name_bao_yes);
	}

	/**
	 * Created together with the fragment. Every result handled in specialProcess ends as one or
	 * more numbered messages sent to this handler.
	 */
	private Handler handler=new DuoKongBaoHandler(this);

	/**
	 * Redraws both lists so that option icons and colors follow the latest stock state. Either
	 * adapter is still null until initListener has run.
	 */
	@Override
	public void refreshStockState()
	{
		super.refreshStockState();
		if(mTodayBaoAdapter != null)mTodayBaoAdapter.notifyDataSetChanged();
		if(mYestodayBaoAdapter != null)mYestodayBaoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Each ListView gets its own BaoMainAdapter. Both adapters read the list chosen by
		// todayStockRelative, not a list tied to their own view.
		mTodayBaoAdapter = new BaoMainAdapter();
		mYestodayBaoAdapter = new BaoMainAdapter();
		mTodayBaoListView.setAdapter(mTodayBaoAdapter);
		mTodayBaoListView.setOnItemClickListener(new StockItemClickListener());
		mYestodayBaoListView.setAdapter(mYestodayBaoAdapter);
		mYestodayBaoListView.setOnItemClickListener(new StockItemClickListener());
	}

	@Override
	public void refreshPage() {
		super.refreshPage();
		// Passing true clears the mode's requesting flag and puts the current mode back into its
		// loading state.
		relativeUpdate(true);
	}

	@Override
	protected View initContentView(LayoutInflater inflater)
	{
		// The layout is picked once, from the order state at the time the view is created.
		return ProductHelper.isOrderedProduct(getProductId())? inflater.inflate(R.layout.fragment_main_product_bao_order_layout,null) :inflater.inflate(R.layout.fragment_main_product_bao_layout,null);
	}

	@Override
	public int getProductId()
	{
		return 22;
	}
	@Override
	protected String getUnOrderPName()
	{
		return "时报多空宝专享";
	}

	/**
	 * Handles a finished request by its id. Ids 507 and 55 deliver price lists for today and
	 * yesterday; the two DayInfoRequest ids deliver the beans. An exception, for example from
	 * parsing, is printed and skips the message 2 that each completed price path sends.
	 */
	@Override
	protected void specialProcess(Object obj, int mainQsid)
	{
		try
		{
			if(mainQsid == 507)
			{
				// Today prices are only taken in today mode. Otherwise message 1 is sent on the
				// first request, then message 2, and the result is dropped.
				if(obj == null || !todayStockRelative || !(obj instanceof List))
				{
					if(isFirstRequest)handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
					return;
				}
				else if (obj instanceof List)
				{
					// Kept in a local here; message 0 swaps it in on the UI thread.
					List todayBaoRelativePriceData = (List)obj;
					if (mTodayBaoListView == null || todayBaoRelativePriceData == null || todayBaoRelativePriceData.isEmpty()) {
						handler.sendEmptyMessage(2);
						return;
					}
					// the first entry is the index, the rest are the stocks
					PriceInfo szPriceInfo = (PriceInfo) todayBaoRelativePriceData.remove(0);
					// The index entry was removed from the passed list itself, so the average and
					// the posted list cover only the stocks.
					if(todayBaoInfoBean != null)
					{
						todayBaoInfoBean.setSzUppercent(String.valueOf(szPriceInfo.getUppercent()));

						// Averages the stock gains: gains 2.0 and 4.0 give 3.0. With an index gain
						// of 1.0, the difference stored by setMinusSz is 3.0 - 1.0 = 2.0.
						double uppercent = 0;
						for(Object itemObj : todayBaoRelativePriceData)
						{
							uppercent += ((PriceInfo)itemObj).getUppercent();
						}
						uppercent = AppUtils.formatTwoDecimals(uppercent / Double.valueOf(todayBaoRelativePriceData.size()));
						todayBaoInfoBean.setTotaluppercent(String.valueOf(uppercent));
						todayBaoInfoBean.setMinusSz(String.valueOf(AppUtils.formatTwoDecimals(uppercent - szPriceInfo.getUppercent())));
					}
					handler.obtainMessage(0, todayBaoRelativePriceData).sendToTarget();
				}
				handler.sendEmptyMessage(2);
			}
			else if(mainQsid == 55)
			{
				// Mirrors the 507 path for yesterday mode: this list is only taken when
				// todayStockRelative is false.
				if(obj == null || todayStockRelative || !(obj instanceof List))
				{
					if(isFirstRequest)handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(2);
					return;
				}
				else if (obj instanceof List)
				{
					List yestodayBaoRelativePriceData = (List)obj;
					if (mYestodayBaoListView == null || yestodayBaoRelativePriceData == null
							|| yestodayBaoRelativePriceData.isEmpty()) {
						handler.sendEmptyMessage(2);
						return;
					}
					// the first entry is the index, the rest are the stocks
					PriceInfo szPriceInfo = (PriceInfo) yestodayBaoRelativePriceData.remove(0);
					// The stripped list is posted before the summary figures below are computed
					// and stored in yesBaoInfoBean.
					handler.obtainMessage(4, yestodayBaoRelativePriceData).sendToTarget();

					if(yesBaoInfoBean != null)
					{
						// Gains here run from open to high: open 10 and high 11 give (11 - 10) /
						// 10 * 100 = 10.0. A high of 0 leaves the index gain at 0. getHigh is
						// parsed, so a non-numeric value throws and message 2 is not sent.
						double highValue = Double.parseDouble(szPriceInfo.getHigh());
						double uppercent = 0;

						if(highValue != 0)
						{
							uppercent = AppUtils.formatTwoDecimals((highValue - szPriceInfo.getOpenSzindexT()) / szPriceInfo.getOpenSzindexT() * 100);
						}

						yesBaoInfoBean.setSzUppercent(String.valueOf(uppercent));

						double totalUppercent = 0;
						PriceInfo tempPriceinfo;
						for(Object itemObj : yestodayBaoRelativePriceData)
						{
							tempPriceinfo = (PriceInfo) itemObj;
							// A stock with an open of 0 adds nothing to the sum but still counts
							// in the divisor. Gains of 10.0 and 5.0 plus one zero-open stock
							// average to 15 / 3 = 5.0.
							if(tempPriceinfo.getOpenT() != 0)
								totalUppercent += AppUtils.formatTwoDecimals((Double.parseDouble(tempPriceinfo.getHigh()) - tempPriceinfo.getOpenT()) / tempPriceinfo.getOpenT() * 100);
						}
						totalUppercent = AppUtils.formatTwoDecimals(totalUppercent / Double.valueOf(yestodayBaoRelativePriceData.size()));

						yesBaoInfoBean.setTotaluppercent(String.valueOf(totalUppercent));
						yesBaoInfoBean.setMinusSz(String.valueOf(AppUtils.formatTwoDecimals(totalUppercent - uppercent)));
					}
				}
				handler.sendEmptyMessage(2);
			}
			else if(mainQsid == DayInfoRequest.RECOMMEND_STOCK_INFO_REFRESH)
			{
				// A DayInfoBean becomes the yesterday bean, and its stock infos are posted with
				// message 3. Any other object is ignored, and message 2 is not sent.
				if(obj instanceof DayInfoBean)
				{
					DayInfoBean yestodayBaoObj = (DayInfoBean)obj;
					if (yestodayBaoObj != null)
					{
						yesBaoInfoBean = yestodayBaoObj;
						handler.obtainMessage(3, yestodayBaoObj.getStockInfos()).sendToTarget();
					}
					handler.sendEmptyMessage(2);					
				}				
			}else if(mainQsid == DayInfoRequest.RECOMMEND_STOCK_INFO)
			{
				// Same handling for today: the bean becomes todayBaoInfoBean, and its stock infos
				// go out with message 5.
				if(obj instanceof DayInfoBean)
				{
					DayInfoBean todayBaoObj = (DayInfoBean)obj;
					todayBaoInfoBean = todayBaoObj;
					if(todayBaoObj != null)
					{
						handler.obtainMessage(5, todayBaoObj.getStockInfos()).sendToTarget();
					}
					handler.sendEmptyMessage(2);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * In either mode, the list and summary panel stay visible only when cleanData is false and
	 * that mode's bean is set. Otherwise they end up hidden and the spinner shows.
	 */
	@Override
	public void relativeUpdate(boolean cleanData) 
	{
		try
		{
			super.relativeUpdate(cleanData);

			if (todayStockRelative)
			{
				if(cleanData)
				{
					toadyStockRequesting.set(false);
					hideView(mTodayBaoListView);
					hideView(mTdapanBaoView);
				}
				else
				{
					showView(mTodayBaoListView);
					showView(mTdapanBaoView);

				}

				if (todayBaoInfoBean == null || cleanData)
				{
					mTcircleLoadingBaoView.showLoading();
					hideView(mTodayBaoListView);
					hideView(mTdapanBaoView);
				}
				else mTcircleLoadingBaoView.hiden();
			}
			else
			{
				if(cleanData)
				{
					yesStockRequesting.set(false);
					hideView(mYestodayBaoListView);
					hideView(mYdapanBaoView);
				}
				else
				{
					showView(mYestodayBaoListView);
					showView(mYdapanBaoView);
				}

				if (yesBaoInfoBean == null || cleanData)
				{
					mYcircleLoadingBaoView.showLoading();
					hideView(mYestodayBaoListView);
					hideView(mYdapanBaoView);
				}
				else mYcircleLoadingBaoView.hiden();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills the current mode's summary labels from its bean and shows its panels. The mode's three
	 * loading views are hidden even when the bean is still null.
	 */
	public void updateZhView()
	{
		try
		{
			if(!todayStockRelative)
			{
				scrollView(scroll_View_yes);

				if(yesBaoInfoBean != null)
				{
					setTextAndColor(mYtotal_bao,yesBaoInfoBean.getTotaluppercent());
					setTextAndColor(mYs_total_bao,yesBaoInfoBean.getSzUppercent());
					setTextAndColor(mYc_total_bao,yesBaoInfoBean.getMinusSz());
					
					showView(mYestodayBaoListView);
					showView(mYdapanBaoView);
					showView(mYestodayListView);
					showView(mYdapanBaoView);
					
					// Both titles are copied only when the yesterday title exists. The today
					// branch below tests the today title instead.
					if(yesBaoInfoBean.getYesTitle() != null)
					{
						mYestodayRelativeView.setText(yesBaoInfoBean.getYesTitle());
						mYestodayTodayRelativeView.setText(yesBaoInfoBean.getTodayTitle());
					}
				}

				hideView(mYcircleLoadingBaoView);
				hideView(mYtopCircleLoadingView);
				hideView(mYcircleLoadingView);

			}
			else
			{
				scrollView(scroll_View);


				if(todayBaoInfoBean != null)
				{
					setTextAndColor(mTtotal_bao,todayBaoInfoBean.getTotaluppercent());
					setTextAndColor(mTs_total_bao,todayBaoInfoBean.getSzUppercent());
					setTextAndColor(mTc_total_bao,todayBaoInfoBean.getMinusSz());
					
					
					showView(mTodayBaoListView);
					showView(mTdapanBaoView);
					showView(mTodayListView);
					showView(mTdapanBaoView);
					
					
					if(todayBaoInfoBean.getTodayTitle() != null)
					{
						mTodayYesRelativeView.setText(todayBaoInfoBean.getYesTitle());
						mTodayRelativeView.setText(todayBaoInfoBean.getTodayTitle());
					}
				}

				hideView(mTcircleLoadingBaoView);
				hideView(mTcircleLoadingView);
				hideView(mTtopCircleLoadingView);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * As an inner class, this adapter reads the fragment's mode flag, lists and colors directly.
	 * Each instance serves whichever list todayStockRelative currently selects.
	 */
	public class BaoMainAdapter extends TelbeMexAdapter
	{
		final DuoKongBaoFragment fragment = DuoKongBaoFragment.this;
		int color = getColorRes(R.color.stock_normal_color_bg);

		@Override
		public int getCount()
		{
			// Besides returning the size of the current mode's list, or 0 when that list is null,
			// this sets hasOrderThisProduct, which getView reads. A ListView asks for the count
			// before it requests rows.
			if (ProductHelper.isOrderedProduct(getProductId()))
			{
				hasOrderThisProduct = true;
			}
			return todayStockRelative ? (todayBaoRelativePriceData == null ? 0 : todayBaoRelativePriceData.size()) : (yestodayBaoRelativePriceData == null ? 0 : yestodayBaoRelativePriceData.size());
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled view keeps its tagged ViewHolder, so the ordered or plain row layout is
			// fixed when the row is first inflated. On an exception the view is returned as far as
			// it was filled.
			View view = convertView;
			ViewHolder holder;
			try
			{
				if (view == null)
				{
					if (ProductHelper.isOrderedProduct(getProductId()))
					{
						view = View.inflate(DuoKongBaoFragment.this.mContext,R.layout.item_listview_main_single_stock_login_ordered_layout, null);
					}
					else
					{
						view = View.inflate(DuoKongBaoFragment.this.mContext,R.layout.item_listview_main_single_stock_layout, null);
					}
					
					holder = new ViewHolder();
					holder.code = (TextView)view.findViewById(R.id.code);
					holder.name = (TextView)view.findViewById(R.id.name);
					holder.price = (TextView)view.findViewById(R.id.price);
					holder.uppercent = (TextView)view.findViewById(R.id.uppercent);
					holder.addOption = (ViewGroup) view.findViewById(R.id.add_option);
					holder.addOptionIcon = (ImageView) view.findViewById(R.id.add_option_iv);
					holder.divView = (View)view.findViewById(R.id.div_view);
					view.setTag(holder);
				}
				else 
				{
					holder = (ViewHolder)view.getTag();
				}
				PriceInfo info;
				double uppercent = 0;
				if (todayStockRelative)
				{
					info = (PriceInfo)todayBaoRelativePriceData.get(position);
					// A three-character code is shown masked, with the unordered product name in
					// place of the stock name: code "600" shows as "600***".
					if(info.getCode().length() == 3)
					{
						holder.code.setText(info.getCode() + "***");
						holder.name.setText(getUnOrderPName());
					}
					else 
					{
						holder.code.setText(info.getCode());
						holder.name.setText(info.getName());
					}
					
					
					uppercent = info.getUppercent();
					holder.price.setText(String.valueOf(info.getNow()));
					// The divider is hidden under the last row and shown on every other row. It is
					// set both ways because recycled views may carry the hidden state.
					if(position == todayBaoRelativePriceData.size()-1)
					{
						hideView(holder.divView);
					}
					else
					{
						showView(holder.divView);
					}
				}
				else
				{
					info = (PriceInfo)yestodayBaoRelativePriceData.get(position);
					holder.code.setText(info.getCode());
					holder.name.setText(info.getName());
					// Yesterday rows show the high as the price. The gain is computed from open to
					// high, as in specialProcess, and stays 0 when either value is 0.
					holder.price.setText(String.valueOf(info.getHigh()));
					double highValue = Double.parseDouble(info.getHigh());
					if(info.getOpenT() != 0 && highValue != 0)
					{
						uppercent = AppUtils.formatTwoDecimals((highValue - info.getOpenT()) / info.getOpenT() * 100);
					}
					if(position == yestodayBaoRelativePriceData.size()-1)
					{
						hideView(holder.divView);
					}
					else
					{
						showView(holder.divView);
					}
				}

				int bgColor;
				// A positive gain gets a plus sign and the red background, so 2.5 becomes "+2.5%".
				// A negative gain uses green, and zero uses the normal background.
				if (uppercent > 0)
				{
					holder.uppercent.setText("+" + uppercent + "%");
					bgColor = redColor;
				}
				else if (uppercent < 0)
				{
					bgColor = greenColor;
					holder.uppercent.setText(uppercent + "%");
				}
				else
				{
					bgColor = normalColorBg;
					holder.uppercent.setText(uppercent + "%");
				}
				holder.uppercent.setBackgroundColor(bgColor);
				holder.addOption.setOnClickListener(new BaoFavoriteClickListener(this, position));
				
				if (hasOrderThisProduct)
				{
					// The icon is reset to add before the option-list check because the holder may
					// have shown another stock earlier.
					holder.addOptionIcon.setBackgroundResource(addResid);
					if(StockOptionHelper.isOptionStock(info.getCode(), info.getMarket(), DuoKongBaoFragment.this.mContext))
					{
						holder.addOptionIcon.setBackgroundResource(removeResid);
					}
				}
				else
				{
					// Without an order, the add button is hidden.
					holder.addOption.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return view; 
		}
	}



	/**
	 * A tapped row opens the stock chart with its PriceInfo as the "bean" extra. In today mode
	 * without an order, it opens the payment dialog with the product id instead. Yesterday rows
	 * open the chart regardless of order. Any exception is ignored without logging.
	 */
	class StockItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id)
		{
			try
			{
				if (todayStockRelative)
				{
					if(!ProductHelper.isOrderedProduct(getProductId()))
					{
						Intent intent = new Intent(getActivity(),PayDialog.class);
						intent.putExtra("pid", getProductId());
						startActivity(intent);
					}
					else
					{
						PriceInfo info=(PriceInfo) todayBaoRelativePriceData.get(position);
						Intent intent = new Intent(getActivity(),
								NormalStockChartActivity.class);
						intent.putExtra("bean", info);
						startActivity(intent);
					}
				}
				else
				{
					PriceInfo info=(PriceInfo) yestodayBaoRelativePriceData.get(position);
					Intent intent = new Intent(getActivity(),
							NormalStockChartActivity.class);
					intent.putExtra("bean", info);
					startActivity(intent);
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	
}
