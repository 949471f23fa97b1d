/*
 * Timer task that reloads the first page of the industry list on each run. It skips the run while
 * the owner's loading flag shows an earlier load still in progress.
 */
package com.jalvirex.limitup.android;

import com.telbemex.framework.common.LogUtil;

import java.util.TimerTask;

class IndustryListRefreshTask extends TimerTask {
    final MarketIndustryListActivity owner;

    IndustryListRefreshTask(MarketIndustryListActivity owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!owner.isLoading.get()) {
            LogUtil.log("IndustryFragment", "上一次请求完成，执行本次请求！");
            owner.isLoading.set(true);
            //把分页参数重置为1
            if (owner.conceptId == null) {
                owner.loadPage(1, 56);
            } else {
                owner.loadPage(1, 73);
            }
        }else{
            LogUtil.log("IndustryFragment", "上一次请求没完成呢，不执行本次请求！");
        }
    }
}
