package com.jalvirex.limitup.android;

import android.content.Intent;
import android.widget.TextView;

import com.jalvirex.limitup.android.application.MyApplication;
import com.jalvirex.sidiinfo.lhb.R;

import localserver.ServerFixtures;

/** Steps the job tests share: a fresh app state, and signing in as a user would. */
final class JobSteps {

    private JobSteps() {
    }

    /** No user, no cached orders or watch list; the server running. */
    static void reset() {
        AppDriver.server();
        MyApplication.setCurrentUser(null);
        MyApplication.putCache("order", null);
        MyApplication.putCache("optionStockList", null);
    }

    /** A server user subscribed to the products, signed in through LoginActivity. */
    static void login(String mobile, String... products) {
        ServerFixtures.user(mobile, "a14pass", products);
        LoginActivity login = AppDriver.launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.uname)).setText(mobile);
        ((TextView) login.findViewById(R.id.pwd)).setText("a14pass");
        login.findViewById(R.id.login).performClick();
        AppDriver.waitFor("login", login::isFinishing, 20000);
    }

    /** The next screen of that class the app asked for (earlier ones of other classes skipped), or null. */
    static Intent started(Class<?> cls) {
        Intent next;
        do {
            next = AppDriver.nextStarted();
        } while (next != null && !next.getComponent().getClassName().equals(cls.getName()));
        return next;
    }
}
