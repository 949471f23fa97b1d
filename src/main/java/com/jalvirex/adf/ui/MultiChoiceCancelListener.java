/*
 * Handles the cancel button of DialogHelper.showMultiChoice by reporting the click to the callback
 * and then closing the dialog.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class MultiChoiceCancelListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	MultiChoiceCancelListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974914 equals ACTION_CANCEL. The checked states are not sent here, only the button
		// index.
		this.callback.dispatch(this.helper.context, 7974914, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
