/*
 * Reports each checkbox toggle in DialogHelper.showMultiChoice to the callback as it happens.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class MultiChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	MultiChoiceListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i, boolean b)
	{
		// 7974916 equals ACTION_MULTI_CHOICE. There is no dismiss, so the dialog stays open while
		// the user toggles.
		this.callback.dispatch(this.helper.context, 7974916, dialogInterface, i, b);
	}
}
