/*
 * Handles the confirm button of DialogHelper.showView by reporting the click to the callback and
 * then closing the dialog.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	ConfirmClickListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974913 equals DialogHelper.ACTION_OK. Dismiss runs only after dispatch returns, so an
		// exception thrown there leaves the dialog open.
		this.callback.dispatch(this.helper.context, 7974913, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
