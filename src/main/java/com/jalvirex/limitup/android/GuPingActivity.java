/*
 * Menu of three commentary categories, codes "31", "32" and "33", each with a "new" marker shown
 * when the guping_remind preference remind_new_<code> holds "1". Tapping a category opens
 * GuPingListActivity with that code as the type extra. If its marker is showing, the tap also
 * stores "0" and hides it, so it stays hidden on later visits.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.limitup.android.widget.CircleLoadingView;
import com.jalvirex.sidiinfo.lhb.R;

public class GuPingActivity extends BaseActivity {

    private View wuView;
    private View closeView;
    private View snView;
    private CircleLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guping_layout);
        wuView = findView(R.id.gp_wu_new);
        closeView = findView(R.id.gp_close_new);
        snView = findView(R.id.gp_sn_new);
        loadingView = (CircleLoadingView) findView(R.id.loading_view);
        if (isRemindNew("31")) {
            wuView.setVisibility(View.VISIBLE);
        }
        if (isRemindNew("32")) {
            closeView.setVisibility(View.VISIBLE);
        }
        if (isRemindNew("33")) {
            snView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isRemindNew(String type) {
        // Only the exact string "1" counts: type "32" reads key remind_new_32 in the guping_remind
        // store, and any other value leaves the marker hidden.
        return "1".equals(com.telbemex.framework.common.PreferenceUtil.getString("guping_remind", "remind_new_" + type, this));
    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("神牛股评");
        ImageView l_image = (ImageView) findViewById(R.id.left_image);
        l_image.setVisibility(View.VISIBLE);
        l_image.setOnClickListener(new BackClickListener(this));
    }


    public void onClick(View v) {
        int id = v.getId();
        // The intent is built before the switch, so a click from any other view still opens the
        // list, without a type extra.
        Intent intent = new Intent(context, GuPingListActivity.class);
        switch (id) {
            case R.id.ll_gp_wu:
                intent.putExtra("type", "31");

                // The preference is written only while the marker is visible, so repeat taps skip
                // the write.
                if (wuView.getVisibility() == View.VISIBLE) {
                    com.telbemex.framework.common.PreferenceUtil.putString("guping_remind", "remind_new_31", "0", this);
                    wuView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_gp_close:
                intent.putExtra("type", "32");
                if (closeView.getVisibility() == View.VISIBLE) {
                    com.telbemex.framework.common.PreferenceUtil.putString("guping_remind", "remind_new_32", "0", this);
                    closeView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_gp_sn:
                intent.putExtra("type", "33");
                if (snView.getVisibility() == View.VISIBLE) {
                    com.telbemex.framework.common.PreferenceUtil.putString("guping_remind", "remind_new_33", "0", this);
                    snView.setVisibility(View.GONE);
                }
                break;
        }
        startActivity(intent);
    }
}
