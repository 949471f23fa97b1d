/*
 * Lets the user choose between two price types, radical ("1") and steady ("2"), shown as two
 * check-box images. The stored type is read from preferences when the screen opens, defaulting to
 * "2". A tap sends a validate request with the chosen type. The response's message is shown in a
 * dialog, and on success the new type is saved and the check marks are switched. The box matching
 * the current type is kept inert both through clickability and through a touch filter.
 */
package com.jalvirex.limitup.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.widget.NiuguRecomDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dayinfo.DayInfoRequest;

/**
 * 类别设置
 */
public class TypeOfDarkHorseActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    //保守型用户
    private ImageView steadyUserView;
    //激进型用户
    private ImageView radicalUserView;

    /**
     * Holds "1" or "2". It is read from preferences at start and later replaced by the type the
     * server returns.
     */
    private String userType;
    /**
     * Last server message, cleared at the start of each tap.
     */
    private String message = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_dark_horse);
        initTitleBar();
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        radicalUserView.setOnClickListener(this);
        steadyUserView.setOnClickListener(this);
        radicalUserView.setOnTouchListener(this);
        steadyUserView.setOnTouchListener(this);
    }

    private void initViews() {
        radicalUserView = (ImageView) findViewById(R.id.radical_user_iv);
        steadyUserView = (ImageView) findViewById(R.id.steady_user_iv);

        userType = PreferenceUtil.getString("userType", "userType", this);
        // With no saved choice, the user counts as steady, type "2".
        if (userType == null) {
            userType = "2";
        }

        // Any value other than "1" or "2" leaves both boxes with their layout backgrounds.
        if ("1".equals(userType)) {
            //激进型用户
            radicalUserView.setBackgroundResource(R.drawable.ic_check_box_checked);
            steadyUserView.setBackgroundResource(R.drawable.ic_check_box_normal);
        } else if ("2".equals(userType)) {
            //保守型用户
            radicalUserView.setBackgroundResource(R.drawable.ic_check_box_normal);
            steadyUserView.setBackgroundResource(R.drawable.ic_check_box_checked);
        }
    }

    @Override protected void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("黑马股类别设置");
        ImageView backView = (ImageView) findViewById(R.id.left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Both boxes are disabled while a request is pending. onDataLoaded then re-enables only the box
     * that is not the current type.
     */
    @Override public void onClick(View v) {
        message = null;
        Map<String, String> params = new HashMap<String, String>();
        // product_id is fixed at "1", and price_type is added below according to the tapped box.
        params.put("user_id", MyApplication.getCurrentUser().getUserId());
        params.put("product_id", "1");
        switch (v.getId()) {
            case R.id.radical_user_iv:
                radicalUserView.setClickable(false);
                steadyUserView.setClickable(false);
                //激进型用户
                params.put("price_type", "1");
                DayInfoRequest radicalRequest = new DayInfoRequest(DayInfoRequest.VALIDATE_PRICE_TYPE, this, params);
                radicalRequest.startRequest();
                if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(userType)) {
                    radicalUserView.setClickable(true);
                    steadyUserView.setClickable(true);
                }
                break;
            case R.id.steady_user_iv:
                radicalUserView.setClickable(false);
                steadyUserView.setClickable(false);
                //保守型用户
                params.put("price_type", "2");
                DayInfoRequest request = new DayInfoRequest(DayInfoRequest.VALIDATE_PRICE_TYPE, this, params);
                request.startRequest();
                if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(userType)) {
                    radicalUserView.setClickable(true);
                    steadyUserView.setClickable(true);
                }
                break;
            default:
                break;
        }
    }

    @Override protected void onDataLoaded(Object result, int requestCode) {
        if (requestCode == DayInfoRequest.VALIDATE_PRICE_TYPE) {
            if (result != null && result instanceof List) {
                // The result is expected as [message, type], for example a success message
                // followed by "1".
                List<String> list = (List<String>) result;
                //{"设置成功","1"}
                message = list.get(0);
                userType = list.get(1);
                // The dialog shows the server message whatever it says, before the outcome is
                // handled.
                Intent intent = new Intent(context, NiuguRecomDialog.class);
                intent.putExtra("resultString", message);
                startActivity(intent);
                // Only the success message saves the type and moves the check marks. The 15-day
                // refusal and any other message leave both unchanged.
                if ("设置成功".equals(message) && userType.equals("1")) {
                    //激进型用户
                    PreferenceUtil.putString("userType", "userType", "1", this);
                    radicalUserView.setBackgroundResource(R.drawable.ic_check_box_checked);
                    steadyUserView.setBackgroundResource(R.drawable.ic_check_box_normal);
                } else if ("设置成功".equals(message) && userType.equals("2")) {
                    //保守型用户
                    PreferenceUtil.putString("userType", "userType", "2", this);
                    radicalUserView.setBackgroundResource(R.drawable.ic_check_box_normal);
                    steadyUserView.setBackgroundResource(R.drawable.ic_check_box_checked);
                } else if ("距离上一次设置未满15天，不能修改配置".equals(message)) {
                    //不做处理
                }

                // Clickability follows the type the server returned, even when the setting was
                // refused. The box for that type stays disabled and the other box is re-enabled.
                if (userType.equals("1")) {
                    //激进型用户
                    radicalUserView.setClickable(false);
                    steadyUserView.setClickable(true);
                } else if (userType.equals("2")) {
                    //保守型用户
                    radicalUserView.setClickable(true);
                    steadyUserView.setClickable(false);
                }
            }
        }
    }

    /**
     * Returning true consumes touches on the box for the current type, so its click never fires.
     * Other touches pass through to onClick.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (v == radicalUserView && userType.equals("1")) {
            //激进型用户
            return true;
        } else if (v == steadyUserView && userType.equals("2")) {
            //保守型用户
            return true;
        }
        return false;
    }
}
