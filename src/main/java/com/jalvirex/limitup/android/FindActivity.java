/*
 * Bottom-navigation screen for the discover tab. It colours its own tab text as selected. Each
 * other tab click starts that screen's activity and finishes this one. The back key does not
 * return to an earlier screen; it calls MyApplication.clearActivitiesExcept(this) and finishes.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;

public class FindActivity extends BaseActivity {

    long createdTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_layout);
        TextView tvFind = (TextView) findViewById(R.id.tv_find);
        // Both labels of this tab get the checked colour so the bar marks it as current.
        tvFind.setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
        TextView tvFindXX = (TextView) findViewById(R.id.tv_find_xx);
        tvFindXX.setTextColor(getResources().getColor(R.color.navi_bottom_checked_bg));
    }

    @Override
    protected void initTitleBar() {
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("发现");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes the key, so the default back handling does not also run.
                MyApplication.clearActivitiesExcept(this);
                finish();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onClick(View v) {
        int id = v.getId();
        Intent intent;

        switch (id) {
            case R.id.ll_live:
                intent = new Intent(context, LiveActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_select_stock:
                // The stock-selection tab only finishes this screen and starts nothing.
                finish();
                break;
            case R.id.ll_conjuncture:
                intent = new Intent(context, MarketActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_me:
                intent = new Intent(context, MineActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


}
