/*
 * Background thread that requests config through ConfigTask and then appends the a, b, c, value
 * and ac parameters to the dialog's shareUrl. ShareSdkDialog starts it when no session key exists.
 */
package com.jalvirex.limitup.android.widget;

import app.stock.AppUtils;
import app.dayinfo.ConfigTask;

class ShareUrlThread extends Thread {
    final ShareSdkDialog dialog;

    ShareUrlThread(ShareSdkDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void run()
    {
      new ConfigTask(0, null, null).requestConfig();
      this.dialog.shareUrl = (this.dialog.shareUrl + "?a=" + this.dialog.pid + "&b=" + this.dialog.infoId + "&c=" + this.dialog.shareFlag + "&value=" + AppUtils.buildSignedValue(this.dialog.infoId) + "&ac=4");
    }
}
