/*
 * Forwards the date chosen in a DatePickerDialog opened by DialogHelper.showDatePicker to the
 * callback.
 */
package com.jalvirex.adf.ui;

import android.widget.DatePicker;

import com.jalvirex.adf.core.Callbacks;

class DateSetListener implements android.app.DatePickerDialog.OnDateSetListener
{
	final DialogHelper helper;
	final Callbacks callback;

	DateSetListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onDateSet(DatePicker datePicker, int year, int month, int day)
	{
		// Uses ACTION_NONE (-1) as its code and does not dismiss. The month is the platform's
		// zero-based value.
		this.callback.dispatch(this.helper.context, -1, datePicker, year, month, day);
	}
}
