/*
 * Shows one news or announcement item. The item arrives as the serializable "bean" extra, and its
 * title and time are shown at once. The body is fetched with transaction 311 by guid and set into
 * the content view when it arrives. A right-hand popup menu offers actions on the item, and while
 * the popup is open any touch closes it.
 */
package com.jalvirex.limitup.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvirex.limitup.android.bean.StkNewsInfo;
import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.limitup.android.widget.ListPopupHelper;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.chart.StockRequestTask;

import java.util.HashMap;

public class InfoItemActivity extends BaseActivity implements View.OnClickListener {

    StkNewsInfo newsInfo;
    private TextView contentView;
    private CircleLoadingView loadingView;
    private PopupWindow popupWindow;
    private ImageView rightImage;
    String backgroundColor = "#0F1418";
    String textColor = "#ffffff";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info_item_layout);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extra is read only when the intent has extras; newsInfo stays null otherwise.
            newsInfo = (StkNewsInfo) getIntent().getSerializableExtra("bean");
        }
        initViews();
        loadNewsContent();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        loadingView = findView(R.id.loading_view);
        contentView = findView(R.id.content);
        if (newsInfo != null) {
            TextView title = findView(R.id.p_title);
            title.setText(newsInfo.getTitle() == null ? "" : newsInfo.getTitle());
            TextView time = findView(R.id.time);
            time.setText(newsInfo.getGathertime() == null ? "" : newsInfo.getGathertime());
        }
    }

    @Override
    protected void onDataLoaded(Object result, int transId) {
        // The loading view is hidden for any transaction, even when the result is not usable.
        loadingView.hiden();
        if (transId == 311) {
            if (result != null && result instanceof StkNewsInfo) {
                StkNewsInfo info = (StkNewsInfo) result;
                contentView.setText(info.getContent());
            }
        }
    }

    private void loadNewsContent() {
        HashMap params = new HashMap();
        // Reads newsInfo without a null check, so the screen expects the "bean" extra to be
        // present.
        params.put("guid", newsInfo.getGuid() + "");
        StockRequestTask request = new StockRequestTask(311,this,params);
        request.startRequest();
    }

    @Override
    protected void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        // Type 1 is titled news (新闻) and any other type announcement (公告).
        title.setText(newsInfo.getType() == 1 ? "新闻" : "公告");
        ImageView left_Image = (ImageView) findViewById(R.id.left_image);
        left_Image.setVisibility(View.VISIBLE);
        left_Image.setOnClickListener(new InfoItemFinishListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right_image:
                // The right image toggles the popup: a second tap closes it instead of opening
                // another.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    String[] popupitems = getResources().getStringArray(R.array.info_item_pop_item);
                    popupWindow = new ListPopupHelper().showPopup(rightImage, this, popupitems, new PopupItemClickListener());
                }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch that closes the popup is consumed and does not reach the views underneath.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    class PopupItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // Popup row 0 opens AvaliableOrderActivity, and only when an item is loaded.
            if (position == 0) {
                if (newsInfo != null) {
                    Intent intent = new Intent(context, AvaliableOrderActivity.class);
                    startActivity(intent);
                }
            } else if (position == 1) {
                String copyText = newsInfo.getContent();
                if (copyText != null) {
                    int length = copyText.length();
                    if (length > 0 && length > 50) {
                        length--;
                        copyText.substring(0, length);
                    }
                }
            }
        }
    }
}
