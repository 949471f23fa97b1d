/*
 * Helpers for stock screens: clock-based checks of the trading session, stock code normalization,
 * and the user's watch list. The watch list is a string of "market:code|" entries. For a guest it
 * is cached in MyApplication under "optionStockList_1" and mirrored to the "stockList" preference
 * under key "0"; for a logged-in user it is kept in memory only, under "optionStockList". Add and
 * remove operations edit that string and the shared "optionStockPrice" PriceInfo list together,
 * and they set MyApplication.pushEnabled on add, on save and on successful removal.
 * parseQuoteResponse splits a JSON reply into error number, error text and results.
 */
package app.stock;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.PriceInfo;
import com.jalvirex.limitup.android.bean.UserBean;
import com.telbemex.framework.common.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StockOptionHelper {
	
	/**
	 * Relies on MyApplication.currentTimeMillis rather than the device clock, and zero means unset
	 * and gives false. The hour is formatted in the default time zone, so any time from 15:00
	 * through 23:59 returns true and hours 0 to 14 return false.
	 */
	public static boolean isAfterCloseTime() {
		try {
			if (MyApplication.currentTimeMillis != 0) {
				long currTimeMill = MyApplication.currentTimeMillis;
				SimpleDateFormat s1 = new SimpleDateFormat("HH");
				Date currTime = new Date(currTimeMill);
				String hourStr = s1.format(currTime);
				int currHour = Integer.parseInt(hourStr);
				if (currHour >= 15)
					return true;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the device clock. Both timestamps are fixed-width yyyyMMddHHmmss strings that share
	 * today's date, so string order equals time order. Both bounds are exclusive: 09:10:30 gives
	 * "...091030" and returns true, while exactly 08:00:00 returns false.
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isPreOpenAuction() {
		Date cserverTime = new Date();
		SimpleDateFormat dateFormatters = new SimpleDateFormat("yyyyMMdd");
		String sd1 = dateFormatters.format(cserverTime);
		dateFormatters = new SimpleDateFormat("yyyyMMddHHmmss");
		String sd2 = dateFormatters.format(cserverTime);
		String realtimeStartStr = sd1 + "080000";
		String realtimeEndStr = sd1 + "092500";
		return sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0;
	}

	/**
	 * 获得指定股票的市场状态
	 * 
	 * @param priceInfo
	 *            行情信息，成交量为0时为停牌
	 * @return 市场状态
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getMarketStatus(PriceInfo priceInfo) {
		String marketStatus = "";
		Date cserverTime = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(cserverTime);
		// Calendar numbers Sunday as 1 and Saturday as 7, so weekends report non-trading whatever
		// priceInfo holds.
		int dayWeek = c.get(Calendar.DAY_OF_WEEK);
		if (dayWeek == 1 || dayWeek == 7) {
			marketStatus = "非交易时间";
		} else {
			SimpleDateFormat dateFormatters = new SimpleDateFormat("yyyyMMdd");
			String sd1 = dateFormatters.format(cserverTime);
			dateFormatters = new SimpleDateFormat("yyyyMMddHHmmss");
			String sd2 = dateFormatters.format(cserverTime);
			// Uses the same fixed-width string comparison as isPreOpenAuction; the windows are
			// tested in order, the first match wins, and every bound is exclusive.
			String realtimeStartStr = sd1 + "080000";
			String realtimeEndStr = sd1 + "091500";
			// 放假这几天是非交易时间
			if ((sd1).compareTo("20160205") > 0 && (sd1).compareTo("20160215") < 0) {
				marketStatus = "非交易时间";
			} else if (sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0) {
				marketStatus = "未开盘";
			} else {
				realtimeStartStr = sd1 + "091500";
				realtimeEndStr = sd1 + "093000";
				if (sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0) {
					marketStatus = "集合竞价";
				} else {
					// The suspension check runs only after the pre-open and auction windows, so a
					// zero volume overrides every later window, including the lunch break and
					// after close; a non-numeric volume throws NumberFormatException.
					if (null != priceInfo && null != priceInfo.getVolume() && Double.parseDouble(priceInfo.getVolume()) == 0) {
						marketStatus = "停牌";
					} else {
						// This window opens at 09:28, but times up to 09:30 were already claimed
						// by the auction branch, so trading is effectively reported from 09:30.
						realtimeStartStr = sd1 + "092800";
						realtimeEndStr = sd1 + "113200";
						if (sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0) {
							marketStatus = "交易中";
						} else {
							realtimeStartStr = sd1 + "113200";
							realtimeEndStr = sd1 + "125800";
							if (sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0) {
								marketStatus = "午间休市";
							} else {
								realtimeStartStr = sd1 + "125800";
								realtimeEndStr = sd1 + "150200";
								if (sd2.compareTo(realtimeStartStr) > 0 && sd2.compareTo(realtimeEndStr) < 0) {
									marketStatus = "交易中";
								} else {
									// Also reached before 08:00 on weekdays, because no earlier
									// window matches.
									marketStatus = "已休市";
								}
							}
						}
					}

				}
			}

		}
		return marketStatus;
	}

	// 去掉空格并转为大写，三位的代码在末尾补空格
	public static String normalizeCode(String code) {
		// Null passes through unchanged. For example, "hk 700" becomes "HK700" with no padding,
		// while "hsi" becomes "HSI" plus four spaces, seven characters in all.
		if (code != null) {
			code = toUpperAscii(code.replaceAll(" ", ""));
			if (code.length() == 3)
				code += "    ";
		}
		return code;
	}

	/**
	 * Shifts only ASCII a to z by the 32-code gap to A to Z; every other character, non-ASCII
	 * letters included, is left as is, so the result does not depend on the default locale. A null
	 * str throws NullPointerException.
	 */
	public static String toUpperAscii(String str) {
		char[] arr = str.toCharArray();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] <= 'z' && arr[i] >= 'a') {
				arr[i] -= ('a' - 'A');
			}
		}
		return new String(arr);
	}

	/**
	 * 添加/取消自选股
	 * 
	 * @param priceInfo
	 *            股票行情
	 * @param user
	 *            当前用户，未登录时为null
	 * @return 是否为添加
	 */
	public static boolean toggleOptionStock(PriceInfo priceInfo, UserBean user, Context context) {
		// Returns true on the add paths and false on the remove paths; priceInfo must be non-null
		// because its market and code form the key.
		boolean bRet = false;
		if (user == null) {
			String stockIdList = (String) MyApplication.getCache("optionStockList_1");
			// 内存中没有自选股缓存时，先从本地存储读取
			if (stockIdList == null) {
				// Guest path with no memory copy: the stored list is read and the entry is
				// prepended if missing. This path only adds, so it returns true even when the
				// entry was already stored.
				stockIdList = loadStockListRaw(context, "0");
				if (stockIdList == null)
					stockIdList = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|";
				else {
					if (!stockIdList.contains(priceInfo.getMarket() + ":" + priceInfo.getCode() + "|")) {
						stockIdList = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|" + stockIdList;
						
					}
				}
				
				// The shared price list is edited in place, and only if it is already cached; a
				// null cache stays null.
				List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
				if (prices != null) {
					if (!prices.contains(priceInfo)) {
						prices.add(0, priceInfo);
						MyApplication.putCache("optionStockPrice", prices);
					}
				}
				MyApplication.pushEnabled = true;
				bRet = true;
			} else {
				// A new entry goes to the front: toggling SZ:000001 into "SH:600000|" gives
				// "SZ:000001|SH:600000|".
				if (!stockIdList.contains(priceInfo.getMarket() + ":" + priceInfo.getCode() + "|")) {
					stockIdList = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|" + stockIdList;

					List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
					if (prices != null) {
						if (!prices.contains(priceInfo)) {
							prices.add(0, priceInfo);
							MyApplication.putCache("optionStockPrice", prices);
						}
					}
					MyApplication.pushEnabled = true;
					bRet = true;
				} else {
					// String.replace removes every occurrence of the exact entry:
					// "SZ:000001|SH:600000|" minus SZ:000001 leaves "SH:600000|". pushEnabled is
					// not touched on this path.
					if (stockIdList.contains(priceInfo.getCode())) {
						StringBuilder sb = new StringBuilder(stockIdList);
						sb.replace(0, sb.length(), sb.toString().replace(priceInfo.getMarket() + ":" + priceInfo.getCode() + "|", ""));
						stockIdList = sb.toString();

						List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
						if (prices != null) {
							if (prices.contains(priceInfo)) {
								prices.remove(priceInfo);
								MyApplication.putCache("optionStockPrice", prices);
							}
						}
					}
					bRet = false;
				}
			}
			
			// The guest result is written to both the memory cache and the preference, so it
			// survives a restart.
			MyApplication.putCache("optionStockList_1", stockIdList);
			saveStockListRaw(stockIdList, "0", context);
		} else {
			String stockIdList = (String) MyApplication.getCache("optionStockList");
			// Logged-in path: with no cached list the entry starts a new one, and nothing is read
			// from preferences.
			if (stockIdList == null) {
				stockIdList = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|";
				
				List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
				if (prices != null) {
					if (!prices.contains(priceInfo)) {
						prices.add(0, priceInfo);
						MyApplication.putCache("optionStockPrice", prices);
					}
				}
				bRet = true;
				MyApplication.pushEnabled = true;
			} else {
				if (!stockIdList.contains(priceInfo.getMarket() + ":" + priceInfo.getCode() + "|")) {
					stockIdList = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|" + stockIdList;
					
					List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
					if (prices != null) {
						if (!prices.contains(priceInfo)) {
							prices.add(0, priceInfo);
							MyApplication.putCache("optionStockPrice", prices);
						}
					}
					bRet = true;
					MyApplication.pushEnabled = true;
				} else {
					if (stockIdList.contains(priceInfo.getCode())) {
						StringBuilder sb = new StringBuilder(stockIdList);
						sb.replace(0, sb.length(), sb.toString().replace(priceInfo.getMarket() + ":" + priceInfo.getCode() + "|", ""));
						stockIdList = sb.toString();

						List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
						if (prices != null) {
							if (prices.contains(priceInfo)) {
								prices.remove(priceInfo);
								MyApplication.putCache("optionStockPrice", prices);
							}
						}
					}
					bRet = false;
				}
			}
			
			// The logged-in list lives only in memory, and LoginCache.clearLoginState is called
			// after every logged-in toggle.
			MyApplication.putCache("optionStockList", stockIdList);
			
			LoginCache.clearLoginState(context);
		}
		return bRet;
	}
	
	/**
	 * 根据用户是否登录保存自选股列表，未登录时同时写入本地存储
	 */
	public static void saveOptionStockList(String stockList, UserBean user, Context context) {
		// Both branches set pushEnabled; the logged-in branch writes memory only and then calls
		// LoginCache.clearLoginState, as toggleOptionStock does.
		if (user == null) {
			MyApplication.putCache("optionStockList_1", stockList);
			saveStockListRaw(stockList, "0", context);
			MyApplication.pushEnabled = true;
		} else {
			MyApplication.putCache("optionStockList", stockList);
			MyApplication.pushEnabled = true;
			LoginCache.clearLoginState(context);
		}
	}

	/**
	 * 根据用户是否登陆，从内存或文件缓存中取加载股票列表
	 */
	public static String loadOptionStockList(UserBean user, Context context) {
		String stockIdList = null;
		// A guest miss falls back to the preference and caches the result even when it is null; a
		// logged-in miss returns null with no fallback.
		if (user == null) {
			stockIdList = (String) MyApplication.getCache("optionStockList_1");
			// 内存中没有自选股缓存时，先从本地存储读取
			if (stockIdList == null) {
				stockIdList = loadStockListRaw(context, "0");
				MyApplication.putCache("optionStockList_1", stockIdList);
			}
		} else {
			stockIdList = (String) MyApplication.getCache("optionStockList");
		}
		return stockIdList;
	}
	
	/**
	 * 删除指定自选股
	 * @return 是否删除成功
	 */
	public static boolean removeOptionStock(PriceInfo priceInfo, UserBean user, Context context) {
		// This needs an exact "market:code|" match. The price cache
		// changes only when the entry was found.
		String stockIdList = loadOptionStockList(user, context);
		// A null or empty list returns false without touching the price cache.
		if (stockIdList == null || stockIdList.equals("")) {
			return false;
		}
		
		String stockCodeStr = priceInfo.getMarket() + ":" + priceInfo.getCode() + "|";
		if (stockIdList.contains(stockCodeStr)) {
			stockIdList = stockIdList.replace(stockCodeStr, "");
			// Saving goes through saveOptionStockList, so a guest list is persisted and a
			// logged-in one triggers clearLoginState; replace drops every occurrence of the entry.
			saveOptionStockList(stockIdList, user, context);
			
			List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
			if (prices != null && prices.contains(priceInfo)) {
				prices.remove(priceInfo);
				MyApplication.putCache("optionStockPrice", prices);
			}
			MyApplication.pushEnabled = true;
			return true;
		}
		return false;
	}
	
	/**
	 * The price cache is cleaned only when the list held the entry.
	 */
	public static boolean removeOptionStockByCode(String market, String code, UserBean user, Context context) {
		
		String stockIdList = loadOptionStockList(user, context);
		if (stockIdList == null || stockIdList.equals("")) {
			return false;
		}
		String stockCodeStr = market + ":" + code + "|";
		if (stockIdList.contains(stockCodeStr)) {
			
			stockIdList = stockIdList.replace(stockCodeStr, "");
			saveOptionStockList(stockIdList, user, context);
			List<PriceInfo> prices = (List<PriceInfo>) MyApplication.getCache("optionStockPrice");
			// The probe carries only market and code, so the cached price is removed only if
			// PriceInfo's equals matches on those two fields.
			PriceInfo priceInfo = new PriceInfo();
			priceInfo.setMarket(market);
			priceInfo.setCode(code);
			if (prices != null && prices.contains(priceInfo)) {
				prices.remove(priceInfo);
				MyApplication.putCache("optionStockPrice", prices);
			}
			MyApplication.pushEnabled = true;
			return true;
		}

		return false;
	}
	
	/**
	 * Every caller in this class passes "0" as userId, so all guest lists share one entry under
	 * the name "stockList".
	 */
	private static void saveStockListRaw(String stockIdList, String userId, Context context) {
		PreferenceUtil.putString("stockList", userId, stockIdList, context);
	}
	
	private static String loadStockListRaw(Context context, String userId) {
		return PreferenceUtil.getString("stockList", userId, context);
	}

	
	/**
	 * Login is decided by MyApplication.getCurrentUser and its loginId, not by a passed UserBean,
	 * so this can read a different list than callers that pass a user. The check looks for
	 * "market:code" without the trailing '|', so any list text containing it counts.
	 */
	public static boolean isOptionStock(String code, String market, Context context) {
		UserBean user = MyApplication.getCurrentUser();
		String stockIdList = null;
		if (user != null && user.getLoginId() != null) {
			stockIdList = (String) MyApplication.getCache("optionStockList");
		} else {
			stockIdList = (String) MyApplication.getCache("optionStockList_1");
			// 内存中没有自选股缓存时，先从本地存储读取
			if (stockIdList == null) {
				stockIdList = loadStockListRaw(context, "0");
				MyApplication.putCache("optionStockList_1", stockIdList);
			}
			
		}
		if (stockIdList != null && stockIdList.contains(market+":"+code))
			return true;
		
		return false;
	}
	
	public static Object[] parseQuoteResponse(Object response) {
		// response must be a String holding a JSON object, or the cast throws ClassCastException.
		// Absent keys leave null slots: index 0 holds errorNo, 1 holds errorInfo and 2 holds the
		// results array.
		Object[] ret = new Object[3];
		JSONObject jsonObj = (JSONObject) JSON.parseObject((String) response);
		JSONArray results = jsonObj.getJSONArray("results");
		Object errorInfo = jsonObj.get("errorInfo");
		Object errorNo = jsonObj.get("errorNo");
		
		ret[0] = errorNo;
		ret[1] = errorInfo;
		ret[2] = results;
		
		return ret;
	}
	
}
