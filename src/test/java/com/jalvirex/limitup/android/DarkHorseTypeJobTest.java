package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvirex.limitup.android.widget.NiuguRecomDialog;
import com.jalvirex.sidiinfo.lhb.R;
import com.telbemex.framework.common.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.ServerFixtures;

/** The dark-horse type (TypeOfDarkHorseActivity from SettingActivity): the server's 15-day rule decides. */
@RunWith(RobolectricTestRunner.class)
public class DarkHorseTypeJobTest {

    private static final String USER = "14900140003";

    @Before
    public void setUp() {
        JobSteps.reset();
        JobSteps.login(USER);
    }

    @Test
    public void typeIsSetOnceIn15Days() {
        Activity settings = AppDriver.launch(SettingActivity.class);
        settings.findViewById(R.id.dark_horse_type_rl).performClick();
        Activity type = AppDriver.launch(JobSteps.started(TypeOfDarkHorseActivity.class));

        type.findViewById(R.id.radical_user_iv).performClick();
        Activity dialog = AppDriver.follow(20000);
        assertTrue(AppDriver.texts(dialog).toString().contains("设置成功"));
        assertEquals("1", ServerFixtures.priceType(USER));
        assertEquals("1", PreferenceUtil.getString("userType", "userType", type));
        dialog.findViewById(R.id.one_key_register).performClick();
        assertTrue(dialog.isFinishing());

        // Changing back within 15 days is refused; the type stays.
        type.findViewById(R.id.steady_user_iv).performClick();
        dialog = AppDriver.follow(20000);
        assertTrue(AppDriver.texts(dialog).toString().contains("距离上一次设置未满15天，不能修改配置"));
        assertEquals("1", ServerFixtures.priceType(USER));
        assertEquals("1", PreferenceUtil.getString("userType", "userType", type));
    }
}
