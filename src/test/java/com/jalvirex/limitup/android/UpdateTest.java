/*
 * Drives the Me tab's "check for updates" button against the local server's version record, which
 * each test edits. `setUp` signs in, then uses reflection to reach `LocalServer`'s private static
 * `data` map and take its "version" JSON object, keeping a copy so that `tearDown` can put the
 * starting values back. Setting version_no to "42" makes the check open `DownloadDialog`, which
 * `checkForUpdate` follows; leaving the record untouched gives only a toast. The three tests cover
 * a normal download that ends in an install request, a forced update with no SD card, and the
 * up-to-date reply.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jalvirex.limitup.android.fragment.MineFragment;
import com.jalvirex.limitup.android.widget.DownloadDialog;
import com.jalvirex.sidiinfo.lhb.R;

import localserver.LocalServer;

/** The version check on the Me tab, the update dialog and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject version;
    private JSONObject saved;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppDriver.server();
        MeTest.signIn();
        // `data` is a private static field, so reflection is needed; the tests then change the
        // "version" object it holds in place.
        java.lang.reflect.Field data = LocalServer.class.getDeclaredField("data");
        data.setAccessible(true);
        version = ((JSONObject) data.get(null)).getJSONObject("version");
        // The copy keeps the starting values of the keys present at setup, and `tearDown`'s
        // `putAll` writes them back over whatever a test stored.
        saved = (JSONObject) version.clone();
    }

    @After
    public void tearDown() {
        version.putAll(saved);
    }

    /** Taps "check for updates" on the Me tab and opens the dialog it starts. */
    private DownloadDialog checkForUpdate() {
        MineFragment me = MeTest.meTab();
        me.getView().findViewById(R.id.update).performClick();
        // `follow` waits up to 5000 ms for the screen that the tap starts, and the cast expects
        // that screen to be the update dialog.
        return (DownloadDialog) AppDriver.follow(5000);
    }

    @Test
    public void newerVersionDownloadsAndAsksToInstall() throws Exception {
        // With storage mounted, the download is written to download/sng_android.apk under the
        // external storage directory, as the assertions below check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        version.put("version_no", "42");
        version.put("version_name", "4.2");
        version.put("version_intro", "十六号新版");
        DownloadDialog dialog = checkForUpdate();
        assertTrue(AppDriver.texts(dialog).contains("十六号新版"));
        // For a normal update, `dialog_tv_1` stays clickable; the forced case below expects the
        // opposite.
        assertTrue(dialog.findViewById(R.id.dialog_tv_1).isClickable());
        // `dialog_tv_2` starts the download and closes the dialog.
        dialog.findViewById(R.id.dialog_tv_2).performClick();
        assertTrue(dialog.isFinishing());
        Intent[] install = new Intent[1];
        // The install request arrives only once the download has finished, so the test polls for
        // up to 10 s; the one-slot array lets the lambda keep the intent it found.
        AppDriver.waitFor("the install request", () -> (install[0] = AppDriver.nextStarted()) != null, 10000);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/sng_android.apk");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("file://" + apk, install[0].getDataString());
        // The saved file must hold exactly the bytes "lhb 4.2\n", in UTF-8.
        assertArrayEquals("lhb 4.2\n".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        // Notification id 0 is the download's progress notification, built on the
        // `R.layout.download` layout.
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals(R.layout.download, progress.contentView.getLayoutId());
    }

    @Test
    public void forcedUpdateCannotBePutOffAndNoCardIsToldSo() {
        // With storage removed, tapping the download button only shows the toast checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        version.put("version_no", "42");
        // update_type "1" makes the update forced: `dialog_tv_1` is not clickable, and Back
        // neither reports itself handled nor closes the dialog.
        version.put("update_type", "1");
        DownloadDialog dialog = checkForUpdate();
        assertFalse(dialog.findViewById(R.id.dialog_tv_1).isClickable());
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.dialog_tv_2).performClick();
        assertEquals("检测到您的手机没有SD卡或者SD卡没有加载...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionSaysItIsUpToDate() {
        MineFragment me = MeTest.meTab();
        me.getView().findViewById(R.id.update).performClick();
        AppDriver.waitFor("the toast", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // When the versions match, no screen is started.
        assertEquals(null, AppDriver.nextStarted());
    }
}
