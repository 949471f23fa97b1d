/*
 * Handles a choice in the logout dialog. It saves login info with a flag taken from the chosen
 * item, closes the other activities and the owner, then clears the current user.
 */
package com.jalvirex.limitup.android;

import android.content.DialogInterface;

import app.stock.AppUtils;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.limitup.android.bean.UserBean;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity owner;

    LogoutDialogListener(SettingActivity owner){
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
            // Item 0 saves flag 0 and any other item saves 1; saving comes before clearing because
            // it reads the current user.
            AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), owner, 0);
        }else {
            AppUtils.saveLoginInfo(MyApplication.getCurrentUser(), owner, 1);
        }
        MyApplication.clearActivitiesExcept(owner);
        owner.finish();
        MyApplication.setCurrentUser((UserBean)null);
    }
}
