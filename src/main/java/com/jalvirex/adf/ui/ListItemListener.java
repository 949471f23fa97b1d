/*
 * Handles taps in DialogHelper.showList's plain item list by reporting the tapped item and then
 * closing the list.
 */
package com.jalvirex.adf.ui;

import android.content.DialogInterface;

import com.jalvirex.adf.core.Callbacks;

class ListItemListener implements android.content.DialogInterface.OnClickListener
{
    final DialogHelper helper;
    final Callbacks callback;

    ListItemListener(DialogHelper helper, Callbacks callback)
    {
    this.helper = helper;
    this.callback = callback;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
    // 7974915 equals ACTION_ITEM, and i is the tapped item's index in the list array.
    this.callback.dispatch(this.helper.context, 7974915, dialogInterface, i);
    dialogInterface.dismiss();
    }
}
