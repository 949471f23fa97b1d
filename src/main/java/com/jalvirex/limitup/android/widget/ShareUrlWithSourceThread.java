/*
 * Background thread that requests config through ConfigTask, then appends b, c=-1, value, ac and
 * the dialog's source number as s to its shareUrl.
 */
package com.jalvirex.limitup.android.widget;

import app.stock.AppUtils;
import app.dayinfo.ConfigTask;

class ShareUrlWithSourceThread extends Thread {
    final ShareSdkDialog dialog;

    ShareUrlWithSourceThread(ShareSdkDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void run()
    {
      new ConfigTask(0, null, null).requestConfig();
      this.dialog.shareUrl = (this.dialog.shareUrl + "?b=" + this.dialog.infoId + "&c=-1&value=" + AppUtils.buildSignedValue(this.dialog.infoId) + "&ac=4&s=" + this.dialog.source);
    }
}
