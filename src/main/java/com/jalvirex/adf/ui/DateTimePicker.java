/*
 * Builds a five-column picker for year, month, day, hour and minute in code, with a title line
 * above a row of scrolling radio-button lists. The five String fields hold the selection as padded
 * text. They start at the device's current time, and RadioGroupCheckListener overwrites them when
 * a button is checked. That listener chooses which field to update from the group id, so the
 * RADIO_* ids given in init must match its cases. buildDateTimeString joins the fields and is read
 * both for the title and by DateTimeConfirmListener.
 */
package com.jalvirex.adf.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import app.util.CommonUtil;

public class DateTimePicker extends LinearLayout
{
	/**
	 * These ids are set on the five RadioGroups, and RadioGroupCheckListener switches on the same
	 * literal values.
	 */
	private final int RADIO_YEAR = 7974928;
	private final int RADIO_MONTH = 7974929;
	private final int RADIO_DAY = 7974930;
	private final int RADIO_HOUR = 7974931;
	private final int RADIO_MINUTE = 7974932;

	/**
	 * Holds the title text, which RadioGroupCheckListener rewrites after each check. It is null
	 * until init runs.
	 */
	TextView calTitle = null;
	/**
	 * Holds the selection as text, in the same padded form as the radio tags, so the output looks
	 * alike before and after a pick.
	 */
	String year = "";
	String month = "";
	String day = "";
	String hour = "";
	String minute = "";
	/**
	 * A single listener instance is shared by all five groups and tells them apart by group id.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroupCheckListener(this);

	public DateTimePicker(Context context)
	{
		// Delegates to the two-argument constructor, which builds the children, and then makes the
		// picker fill its parent.
		this(context, null);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public DateTimePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setOrientation(VERTICAL);
		Calendar calendar = Calendar.getInstance();

		year = calendar.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based, so one is added before padding. Day, hour and minute go
		// through the same padLeft call (width 2, '0') that the radio tags use.
		month = CommonUtil.padLeft((calendar.get(Calendar.MONTH) + 1) + "", 2, '0');
		day = CommonUtil.padLeft(calendar.get(Calendar.DATE) + "", 2, '0');

		hour = CommonUtil.padLeft(calendar.get(Calendar.HOUR_OF_DAY) + "", 2, '0');
		minute = CommonUtil.padLeft(calendar.get(Calendar.MINUTE) + "", 2, '0');

		// init must run after the fields are set, because the title is built from them.
		init();
	}

	/**
	 * Produces year-month-day, four spaces, then hour:minute, taken from the fields as they
	 * currently stand.
	 */
	public String buildDateTimeString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		sb.append(month).append("-");
		sb.append(day).append("    ");
		sb.append(hour).append(":");
		sb.append(minute);
		return sb.toString();
	}

	private void init()
	{

		LinearLayout.LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT, 40);
		calTitle = new TextView(this.getContext());
		calTitle.setLayoutParams(params1);
		calTitle.setTextColor(Color.WHITE);
		Date now = new Date();
		calTitle.setText(buildDateTimeString());
		calTitle.setTextSize(20);
		calTitle.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout middle = new LinearLayout(this.getContext());
		LayoutParams layParamMid = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layParamMid.setMargins(0, 0, 0, 0);
		middle.setLayoutParams(layParamMid);
		middle.setOrientation(HORIZONTAL);
		middle.setPadding(5, 0, 5, 0);
		middle.setBackgroundDrawable(getDrawable());

		// Years run from ninety before to a hundred after the current year. The loop in
		// getItemList is inclusive, so this gives 191 buttons. Hour and minute get no unit text.
		middle.addView(builderView(getItemList(CommonUtil.getCurrentYear() - 90, CommonUtil.getCurrentYear() + 100, " 年", RADIO_YEAR)));
		middle.addView(builderView(getItemList(1, 12, " 月", RADIO_MONTH)));
		middle.addView(builderView(getItemList(1, 31, " 日", RADIO_DAY)));
		middle.addView(builderView(getItemList(0, 23, "", RADIO_HOUR)));
		middle.addView(builderView(getItemList(0, 59, "", RADIO_MINUTE)));
		this.addView(calTitle);
		this.addView(middle);
	}

	private ScrollView builderView(View view)
	{
		// Each column has a fixed height of 260 and a weight of 1, so the five columns share the
		// row width and each one scrolls on its own.
		LinearLayout.LayoutParams layParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 260, 1);

		ScrollView scrollView = new ScrollView(this.getContext());
		scrollView.setLayoutParams(layParam);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(view);
		scrollView.setPadding(2, 0, 2, 0);

		return scrollView;
	}

	private LinearLayout getItemList(int begin, int end, String unit, int id)
	{
		RadioGroup rg = new RadioGroup(this.getContext());
		rg.setId(id);

		LinearLayout.LayoutParams layParamCont = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		rg.setLayoutParams(layParamCont);
		rg.setOrientation(VERTICAL);

		rg.setBackgroundColor(Color.rgb(219, 211, 222));

		LinearLayout.LayoutParams layParamRadio = new LayoutParams(LayoutParams.FILL_PARENT, 35);

		rg.setOnCheckedChangeListener(onCheckedChangeListener);

		// Both ends are included, so begin 1 and end 12 give twelve buttons. No button starts
		// checked, so the title keeps the constructor's time until a pick is made.
		for (int i = begin; i <= end; i++) {

			RadioButton rb = new RadioButton(this.getContext());
			rb.setLayoutParams(layParamRadio);
			rb.setGravity(Gravity.CENTER);

			rb.setTextSize(16);

			// The tag holds the bare padded number that RadioGroupCheckListener copies into the
			// field, while the label adds the unit.
			rb.setTag(CommonUtil.padLeft(i + "", 2, '0'));

			rb.setText(CommonUtil.padLeft(i + "", 2, '0') + unit);
			// Hides the radio circle so each item shows as text only.
			rb.setButtonDrawable(android.R.color.transparent);

			rb.setPadding(0, 0, 0, 0);

			rg.addView(rb);
		}
		return rg;
	}

	private Drawable getDrawable()
	{
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.rgb(131, 140, 139), Color.rgb(242, 234, 246),
				Color.rgb(131, 140, 139)});
	}
}
