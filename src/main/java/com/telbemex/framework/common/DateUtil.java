package com.telbemex.framework.common;

import android.content.Context;

import app.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Current date and time strings and short labels for dates.
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** Today as yyyy-MM-dd. */
	public static String currentDate() {
		return CommonUtil.formatDateTime(new Date(), false);
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String getCurrentTime() {
		return CommonUtil.formatDateTime(new Date(), true);
	}

	/**
	 * "今天" or "昨天" for a yyyy-MM-dd date of today or yesterday, otherwise its day of the week;
	 * "" for a text that is no such date.
	 */
	public static String getDayDescription(String date, Context context) {
		if (date.equals(CommonUtil.formatDaysFromNow(0, false))) {
			return "今天";
		}
		if (date.equals(CommonUtil.formatDaysFromNow(-1, false))) {
			return "昨天";
		}
		Date day = CommonUtil.parseDate(date, false);
		if (day == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** The time of day of a date-time string, as HH:mm, or HH:mm:ss with seconds. */
	public static String formatTime(String date, Context context, boolean withSeconds) {
		return CommonUtil.autoFormatDate(date, withSeconds ? "HH:mm:ss" : "HH:mm");
	}
}
