/*
 * Runnable that finishes the given share dialog activity when run; ShareSdkDialog posts it with a
 * delay after sharing.
 */
package com.jalvirex.limitup.android.widget;

class FinishActivityTask implements Runnable {
    final ShareSdkDialog dialog;

    FinishActivityTask(ShareSdkDialog dialog)
    {
      this.dialog = dialog;
    }

    @Override
    public void run()
    {
      this.dialog.finish();
    }
}
