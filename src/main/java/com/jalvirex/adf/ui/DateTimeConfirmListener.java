/*
 * Handles the set button of DialogHelper.showDateTimePicker by passing the picker's current
 * selection to the callback.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class DateTimeConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;
	final DateTimePicker picker;

	DateTimeConfirmListener(DialogHelper helper, Callbacks callback, DateTimePicker picker)
	{
		this.helper = helper;
		this.callback = callback;
		this.picker = picker;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// The string is read at click time, so it reflects the latest radio picks. It is sent as
		// ACTION_OK with the text as an extra argument.
		this.callback.dispatch(this.helper.context, 7974913, dialogInterface, i, this.picker.buildDateTimeString());
		dialogInterface.dismiss();
	}
}
