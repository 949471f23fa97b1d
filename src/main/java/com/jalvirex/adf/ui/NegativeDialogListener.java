/*
 * Handles the cancel button of DialogHelper.showView by reporting the click to the callback and
 * then closing the dialog.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class NegativeDialogListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	NegativeDialogListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974914 equals ACTION_CANCEL, and i is the button index the platform passes in.
		this.callback.dispatch(this.helper.context, 7974914, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
