/*
 * Forwards the time chosen in a TimePickerDialog opened by DialogHelper.showTimePicker to the
 * callback.
 */
package com.jalvirex.adf.ui;

import android.widget.TimePicker;

import com.jalvirex.adf.core.Callbacks;

class TimeSetListener implements android.app.TimePickerDialog.OnTimeSetListener
{
	final DialogHelper helper;
	final Callbacks callback;

	TimeSetListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		// Uses ACTION_NONE (-1) as its code and does not dismiss. The hour is on the 24-hour
		// scale.
		this.callback.dispatch(this.helper.context, -1, timePicker, hour, minute);
	}
}
