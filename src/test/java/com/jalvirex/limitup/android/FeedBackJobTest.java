package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvirex.sidiinfo.lhb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.ServerFixtures;

/** Feedback (FeedBackActivity from the Me tab): earlier questions with their replies, and a new one. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobTest {

    private static final String USER = "14900140005";

    @Before
    public void setUp() {
        JobSteps.reset();
        JobSteps.login(USER);
    }

    @Test
    public void earlierQuestionsAndANewOne() {
        JSONObject earlier = new JSONObject();
        earlier.put("suggestion_id", "14001");
        earlier.put("suggestion", "14黑马股几点更新？");
        earlier.put("suggestion_date", "2024-06-01 10:00:00");
        earlier.put("reply", "每个交易日开盘前更新。");
        ServerFixtures.feedback(USER).add(earlier);

        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.ll_me).performClick();
        AppDriver.idle(300);
        main.findViewById(R.id.feed_back).performClick();
        Activity feedback = AppDriver.launch(JobSteps.started(FeedBackActivity.class));
        AppDriver.waitFor("earlier", () -> AppDriver.texts(feedback).toString()
                .contains("14黑马股几点更新？, 回复: 回答: 每个交易日开盘前更新。"), 20000);

        // An empty text is not sent.
        feedback.findViewById(R.id.submit).performClick();
        AppDriver.idle(300);
        assertEquals(1, ServerFixtures.feedback(USER).size());

        ((EditText) feedback.findViewById(R.id.ed_back)).setText("14能否增加港股？");
        feedback.findViewById(R.id.submit).performClick();
        AppDriver.waitFor("sent", () -> "已经提交,稍后可前往此页面查看回复".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("14能否增加港股？", ServerFixtures.feedback(USER).get(0).getString("suggestion"));
        assertTrue(AppDriver.texts(feedback).toString().contains("14能否增加港股？, 回复: 暂未回复, 14黑马股几点更新？"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.ed_back)).getText().toString());
    }
}
