/*
 * Maps numeric product ids to display names, descriptions and fragment class names, and builds
 * ordered product lists from two fixed id sets or from caller-given ids. It also answers whether
 * the current user has ordered a product, using the "order" cache in MyApplication and asking
 * persistUser to fill it once when it is empty. A pending order is kept both in the "order_pay"
 * memory cache and as an encrypted JSON preference, so loadOrderPay can rebuild it when the cache
 * is empty.
 */
package app.stock;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.MyOrderBean;
import com.jalvirex.limitup.android.bean.OrderBean;
import com.jalvirex.limitup.android.bean.SortProductBean;
import com.jalvirex.limitup.android.widget.drag.ChannelItem;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.DesUtils;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductHelper {

	/**
	 * Product ids; the switch statements below key on these values, and any id not listed falls
	 * back to the black horse entries.
	 */
	public static final int PRODUCT_BLACK_HORSE = 1;
	public static final int PRODUCT_EARLY_KNOW = 2;// 早知道
	public static final int PRODUCT_PANMONEY = 14;
	public static final int PRODUCT_ZZINVEST = 6;
	public static final int PRODUCT_SZINVEST = 3;
	public static final int PRODUCT_INFO = 21; // 资讯
	public static final int PRODUCT_DUOKONGBAO = 22; // 多空宝
	public static final int PRODUCT_HURRY_PAPER = 5; // 快报

	/**
	 * True only for ids 3 and 14; neither of them appears in defaultProductIds or homeProductIds.
	 */
	public static boolean isSpecialProduct(int productId) {
		if (PRODUCT_SZINVEST == productId || PRODUCT_PANMONEY == productId)
			return true;
		return false;
	}
	
	/**
	 * 判断用户是否已经订购了产品
	 * 
	 * @param productId
	 *            产品编号
	 */
	public static boolean isOrderedProduct(int productId) {
		// The cache is refilled at most once per call: on a null or empty list persistUser is
		// asked to fill it, and if it is still empty the answer is false.
		List<MyOrderBean> myOrderBeans = (List<MyOrderBean>) MyApplication.getCache("order");
		if (myOrderBeans == null || myOrderBeans.isEmpty()) {
			MyApplication.persistUser();
			myOrderBeans = (List<MyOrderBean>) MyApplication.getCache("order");
			if(myOrderBeans == null || myOrderBeans.isEmpty())
				return false;
			else {
				// Membership is decided by MyOrderBean's equals against a probe bean that holds
				// only the id as a string (21 becomes "21"), so the result depends on how that
				// equals compares beans.
				MyOrderBean bb = new MyOrderBean();
				bb.setProductId(productId+"");
				return myOrderBeans.contains(bb);
			}
		} else {
			MyOrderBean bb = new MyOrderBean();
			bb.setProductId(productId+"");
			return myOrderBeans.contains(bb);
		}
	}
	
	public static void init() {
		
	}
	
	
	// 临时存储这个订单
	public static void saveOrderPay(OrderBean orderPayBean, Context mContext) {
		// The memory cache is set first, even to null, so loadOrderPay sees the new value without
		// reading preferences.
		MyApplication.putCache("order_pay", orderPayBean);
		if (orderPayBean != null) {
			String info = JSON.toJSONString(orderPayBean);
			// The stored text is the fastjson form run through DesUtils.crypt in "DECODE" mode
			// with MyApplication.cipherIv; loadOrderPay reads it back with the "ENCODE" mode, so
			// the two mode strings must stay paired.
			PreferenceUtil.putString("order_pay", "order_pay", DesUtils.crypt(info, "DECODE", MyApplication.cipherIv), mContext);
		} else {
			// A null order overwrites the persisted copy with null under the same name and key.
			PreferenceUtil.putString("order_pay", "order_pay", null, mContext);
		}
	}

	// 取临时存储的订单信息
	public static OrderBean loadOrderPay(Context mContext) {
		// The memory cache wins; preferences are read only when it is null, and the parsed bean is
		// not put back into the cache, so every later call made while the cache is empty decrypts
		// again.
		OrderBean orderPayBean = (OrderBean) MyApplication.getCache("order_pay");
		if (orderPayBean == null) {
			String user = PreferenceUtil.getString("order_pay", "order_pay", mContext);
			if (user != null) {
				user = DesUtils.crypt(user, "ENCODE", MyApplication.cipherIv);
				orderPayBean = JSON.parseObject(user, OrderBean.class);
			}
		}
		return orderPayBean;
	}

	
	/**
	 * Five ids in display order; unlike homeProductIds it leaves out PRODUCT_DUOKONGBAO.
	 */
	public static int[] defaultProductIds() {
		return new int[]{PRODUCT_BLACK_HORSE, PRODUCT_EARLY_KNOW, PRODUCT_INFO, PRODUCT_HURRY_PAPER, PRODUCT_ZZINVEST};
	}
	
	/**
	 * Six ids; buildChannelItems and buildDefaultProductBeans use this order directly.
	 */
	public static int[] homeProductIds() {
		return new int[]{PRODUCT_BLACK_HORSE, PRODUCT_DUOKONGBAO, PRODUCT_HURRY_PAPER, PRODUCT_ZZINVEST, PRODUCT_INFO, PRODUCT_EARLY_KNOW};
	}
	
	/**
	 * Output keeps the input order and length, one bean per id carrying id, fragment class name
	 * and localized name; duplicate ids give duplicate beans.
	 */
	public static List<SortProductBean> buildProductList(int[] productIds, Context context) {
		List<SortProductBean> products = new ArrayList<SortProductBean>();
		for (int pid : productIds) {
			SortProductBean bean = new SortProductBean();
			bean.setPid(pid);
			bean.setClassName(getFragmentClassName(pid));
			bean.setPname(getProductName(pid+"", context));
			products.add(bean);
		}
		return products;
	}
	
	/**
	 * Same as buildChannelItemsFromIds over homeProductIds; channel items get only an id and a
	 * name, no fragment class name.
	 */
	public static ArrayList<ChannelItem> buildChannelItems(Context context) {
		ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
		for (int pid : homeProductIds()) {
			ChannelItem item = new ChannelItem();
			item.setId(pid);
			item.setName(getProductName(pid+"", context));
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Each Integer is unboxed by the loop, so a null element throws NullPointerException.
	 */
	public static ArrayList<ChannelItem> buildChannelItemsFromIds(List<Integer> productIds, Context context) {
		ArrayList<ChannelItem> items = new ArrayList<ChannelItem>();
		for (int pid : productIds) {
			ChannelItem item = new ChannelItem();
			item.setId(pid);
			item.setName(getProductName(pid+"", context));
			items.add(item);
		}
		return items;
	}
	/**
	 * Like buildProductList but over a List; a null element fails on unboxing.
	 */
	public static List<SortProductBean> buildProductBeansFromIds(List<Integer> productIds, Context context) {
		List<SortProductBean> beans = new ArrayList<SortProductBean>();
		for (int pid : productIds) {
			SortProductBean bean = new SortProductBean();
			bean.setPid(pid);
			bean.setClassName(getFragmentClassName(pid));
			bean.setPname(getProductName(pid+"", context));
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * Gives the same result as buildProductList(homeProductIds(), context).
	 */
	public static List<SortProductBean> buildDefaultProductBeans(Context context) {
		List<SortProductBean> beans = new ArrayList<SortProductBean>();
		for (int pid : homeProductIds()) {
			SortProductBean bean = new SortProductBean();
			bean.setPid(pid);
			bean.setClassName(getFragmentClassName(pid));
			bean.setPname(getProductName(pid+"",context));
			beans.add(bean);
		}
		return beans;
	}
	
	/**
	 * Unknown ids keep the initial value, so 99, for example, returns the same class name as
	 * PRODUCT_BLACK_HORSE.
	 */
	public static String getFragmentClassName(int productId) {
		 String classname ="com.jalvirex.limitup.android.fragment.DrakHorseFragment";
		switch (productId) 
		{
		case ProductHelper.PRODUCT_DUOKONGBAO: // 多空宝
			classname  = "com.jalvirex.limitup.android.fragment.DuoKongBaoFragment";
			break;
		case ProductHelper.PRODUCT_PANMONEY:
			classname ="com.jalvirex.limitup.android.fragment.PanMoneyFragment";
			break;
		case ProductHelper.PRODUCT_BLACK_HORSE:
			classname = "com.jalvirex.limitup.android.fragment.DrakHorseFragment";
			break;
		case ProductHelper.PRODUCT_ZZINVEST:
			classname = "com.jalvirex.limitup.android.fragment.InverstFragment";
			break;
		case ProductHelper.PRODUCT_SZINVEST:
			classname ="com.jalvirex.limitup.android.fragment.PolicyFragment";
			break;
		case ProductHelper.PRODUCT_EARLY_KNOW:
			classname = "com.jalvirex.limitup.android.fragment.EarlyKnowFragment";
			break;
		case ProductHelper.PRODUCT_HURRY_PAPER:
			classname ="com.jalvirex.limitup.android.fragment.HurryPaperFragment";
			break;
		case ProductHelper.PRODUCT_INFO:
			classname  = "com.jalvirex.limitup.android.fragment.MoneyInfoFragment";
			break;
		}
		return classname;
	}
	
	/**
	 * The id arrives as a string and goes through Integer.parseInt, so "21" yields the money info
	 * name, while "" or "abc" throws NumberFormatException; unknown numbers fall back to the black
	 * horse name.
	 */
	public static String getProductName(String productId,Context mContext) {
		 String classname = mContext.getResources().getString(R.string.jalvirex_product_black_horse);
		switch (Integer.parseInt(productId)) 
		{
		case ProductHelper.PRODUCT_INFO:
			classname  = mContext.getResources().getString(R.string.jalvirex_product_moneyinfo);
			break;
		case ProductHelper.PRODUCT_PANMONEY:
			classname = mContext.getResources().getString(R.string.jalvirex_product_panmoney);
			break;
		case ProductHelper.PRODUCT_BLACK_HORSE:
			classname = mContext.getResources().getString(R.string.jalvirex_product_black_horse);
			break;
		case ProductHelper.PRODUCT_ZZINVEST:
			classname = mContext.getResources().getString(R.string.jalvirex_product_zzinversit);
			break;
		case ProductHelper.PRODUCT_SZINVEST:
			classname = mContext.getResources().getString(R.string.jalvirex_product_szinverst);
			break;
		case ProductHelper.PRODUCT_EARLY_KNOW:
			classname = mContext.getResources().getString(R.string.jalvirex_product_zaozhidao);
			break;
		case ProductHelper.PRODUCT_HURRY_PAPER:
			classname = mContext.getResources().getString(R.string.jalvirex_product_kuaibao);
			break;
		case ProductHelper.PRODUCT_DUOKONGBAO:
			classname = mContext.getResources().getString(R.string.jalvirex_product_kongbao);
		}
		return classname;
	}
	
	/**
	 * Mirrors getProductName but takes an int and returns the matching _desc resource, with the
	 * black horse description as the fallback.
	 */
	public static String getProductDesc(int productId,Context mContext)
	{
		String classname = mContext.getResources().getString(R.string.jalvirex_product_black_horse_desc);
		switch (productId) 
		{
		case ProductHelper.PRODUCT_INFO:
			classname = mContext.getResources().getString(R.string.jalvirex_product_moneyinfo_desc);
			break;
		case ProductHelper.PRODUCT_PANMONEY:
			classname = mContext.getResources().getString(R.string.jalvirex_product_panmoney_desc);
			break;
		case ProductHelper.PRODUCT_BLACK_HORSE:
			classname = mContext.getResources().getString(R.string.jalvirex_product_black_horse_desc);
			break;
		case ProductHelper.PRODUCT_ZZINVEST:
			classname = mContext.getResources().getString(R.string.jalvirex_product_zzinversit_desc);
			break;
		case ProductHelper.PRODUCT_SZINVEST:
			classname = mContext.getResources().getString(R.string.jalvirex_product_szinverst_desc);
			break;
		case ProductHelper.PRODUCT_EARLY_KNOW:
			classname = mContext.getResources().getString(R.string.jalvirex_product_zaozhidao_desc);
			break;
		case ProductHelper.PRODUCT_HURRY_PAPER:
			classname = mContext.getResources().getString(R.string.jalvirex_product_kuaibao_desc);
			break;
		case ProductHelper.PRODUCT_DUOKONGBAO:
			classname = mContext.getResources().getString(R.string.jalvirex_product_kongbao_desc);
			break;
			
		}
		return classname;
	}

}
