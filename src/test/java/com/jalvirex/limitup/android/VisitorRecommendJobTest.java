/*
 * Launches `MainActivity` with no one signed in and waits for it to start `NiuguRecomDialog`. It
 * then opens that intent and checks the dated pick text and the one-key register button, which
 * hands off to `LoginActivity` and closes the popup. After `JobSteps.login`, a second launch must
 * start no popup. `JobSteps.reset` clears the recorded state before the run.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalvirex.limitup.android.widget.NiuguRecomDialog;
import com.jalvirex.sidiinfo.lhb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommendation popup MainActivity opens for a visitor (ArticleTask 70 → NiuguRecomDialog). */
@RunWith(RobolectricTestRunner.class)
public class VisitorRecommendJobTest {

    @Before
    public void setUp() {
        JobSteps.reset();
    }

    @Test
    public void visitorGetsTheLatestPickWithOneKeyRegister() {
        AppDriver.launch(MainActivity.class);
        Intent popup = null;
        // The popup does not start at once, so the loop checks up to 200 times at 100 ms
        // intervals, about 20 s, and stops as soon as the intent appears.
        for (int i = 0; i < 200 && popup == null; i++) {
            AppDriver.idle(100);
            popup = JobSteps.started(NiuguRecomDialog.class);
        }
        Activity dialog = AppDriver.launch(popup);
        String shows = AppDriver.texts(dialog).toString();
        assertTrue(shows, shows.contains("牛股推荐, 牛股推荐 2024-06-03，大盘震荡整理，医药板块表现活跃，明德医疗值得跟踪。"));
        assertTrue(shows.contains("一键注册后获取每日投资热点, 一键注册"));
        dialog.findViewById(R.id.one_key_register).performClick();
        // The register button passes oneKeyRegister 1 to `LoginActivity`; the default of 0 would
        // mean the extra is missing.
        assertEquals(1, JobSteps.started(LoginActivity.class).getIntExtra("oneKeyRegister", 0));
        assertTrue(dialog.isFinishing());

        // A signed-in user gets no popup.
        JobSteps.login("14900140006");
        AppDriver.launch(MainActivity.class);
        // After a 2 s idle, no `NiuguRecomDialog` may have been started for the signed-in user.
        AppDriver.idle(2000);
        assertNull(JobSteps.started(NiuguRecomDialog.class));
    }
}
