/*
 * Closes the dialog on click without any callback. DialogHelper uses it for the date-time picker's
 * exit button.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{
	final DialogHelper helper;

	DismissDialogListener(DialogHelper helper)
	{
		this.helper = helper;
	}

	public void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.dismiss();
	}
}
