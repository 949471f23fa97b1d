/*
 * Timer task that reloads page 1 of the common market list on each run, unless the owner's loading
 * flag says the previous load has not finished.
 */
package com.jalvirex.limitup.android;

import com.telbemex.framework.common.LogUtil;

import java.util.TimerTask;

class IndustryRefreshTask extends TimerTask {
    final MarketCommonListActivity owner;

    IndustryRefreshTask(MarketCommonListActivity owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!owner.isLoading.get()) {
            LogUtil.log("IndustryFragment", "上一次请求完成，执行本次请求！");
            // Raised before the call, so later runs skip until something clears it.
            owner.isLoading.set(true);
            //把分页参数重置为1
            owner.loadPage(1, 505);
        }else{
            LogUtil.log("IndustryFragment", "上一次请求没完成呢，不执行本次请求！");
        }
    }
}
