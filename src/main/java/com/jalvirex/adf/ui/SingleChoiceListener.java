/*
 * Handles taps in DialogHelper.showList's single-choice list by reporting the tap, so choosing an
 * item also closes the list.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class SingleChoiceListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;
	final Callbacks callback;

	SingleChoiceListener(DialogHelper helper, Callbacks callback)
	{
		this.helper = helper;
		this.callback = callback;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		// 7974915 equals ACTION_ITEM, and i is the chosen index.
		this.callback.dispatch(this.helper.context, 7974915, dialogInterface, i);
		dialogInterface.dismiss();
	}
}
