/*
 * Handles a click on a row's title text. Every click sends a code 95 request with the bean's id
 * and product type. The bean is marked read and the title recolored only when the title's tag is
 * already set, and the tag is set afterwards. getView clears that tag on each bind, so the first
 * click after a bind sends the request without recoloring, and later clicks recolor. The more view
 * is shown only when the text is at its line limit and the bean's flag is "1"; otherwise it is
 * hidden.
 */
package com.jalvirex.limitup.android.fragment;

import app.dayinfo.InfoRequest;

import com.jalvirex.limitup.android.bean.LiveBean;
import com.telbemex.framework.module.ui.FlexAbleTextView;

import java.util.HashMap;
import java.util.Map;

class TextReadListener implements FlexAbleTextView.OnClickedListener {
    final LiveFragment.LiveAdapter adapter;
    private final LiveFragment fragment;
    private final LiveBean bean;
    private final LiveFragment.ViewHolder holder;

    TextReadListener(LiveFragment.LiveAdapter adapter, LiveFragment fragment, LiveBean bean, LiveFragment.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.bean = bean;
        this.holder = viewHolder;
    }

    @Override
    public void onClicked(boolean isMaxLines) {
        //点击文字显示阅读
        Map postMap = new HashMap();
        postMap.put("article_id", bean.getId());
        postMap.put("type_2", String.valueOf(bean.getProductType()));
        new InfoRequest(95, fragment, postMap).startRequest();
        if (holder.titleText.getTag() != null) {
            bean.setReaded(1);
            //重要直播显示红色，已读与未读使用不同的红色
            if (bean.getImportant() == 1) {
                // readed was just set to 1, so only the read colors can be picked here.
                if (bean.getReaded() == 0) {
                    holder.titleText.setTextColor(adapter.importantUnreadColor);
                } else {
                    holder.titleText.setTextColor(adapter.importantReadColor);
                }
            } else {
                //对于已读和未读的颜色
                if (bean.getReaded() == 0) {
                    holder.titleText.setTextColor(adapter.unreadColor);
                } else {
                    holder.titleText.setTextColor(adapter.readColor);
                }
            }
        }
        holder.titleText.setTag("");
        // 点查看更多
        if (isMaxLines && "1".equals(bean.getFlag())) {
            fragment.showView(holder.moreView);
        } else {
            fragment.hideView(holder.moreView);
        }
    }
}
