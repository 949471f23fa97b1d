/*
 * Handles the confirm button of DialogHelper.showMultiChoice by reporting the click to the
 * callback and then closing the dialog.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class MultiChoiceConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	MultiChoiceConfirmListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974913 equals ACTION_OK. Only the button index is sent, so callers track checked states
		// from earlier toggle dispatches.
		this.callback.dispatch(this.helper.context, 7974913, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
