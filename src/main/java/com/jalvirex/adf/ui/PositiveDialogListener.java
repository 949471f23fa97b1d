/*
 * Handles the OK button of DialogHelper.showAlert by reporting the click to the callback and then
 * closing the dialog.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class PositiveDialogListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	PositiveDialogListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974913 equals ACTION_OK, and i is the button index the platform passes in.
		this.callback.dispatch(this.helper.context, 7974913, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
