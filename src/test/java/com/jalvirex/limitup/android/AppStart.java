package com.jalvirex.limitup.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): starts the local server, launches the launcher screen the manifest
 * names, as its host would, follows the screens it opens and prints what each shows.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppDriver.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = AppDriver.launch(main);
        for (int i = 0; i < 4 && screen != null; i++) {
            AppDriver.idle(1500);
            show(screen);
            Intent next = null;
            for (int t = 0; t < 100 && (next = AppDriver.nextStarted()) == null; t++) {
                AppDriver.idle(100);
            }
            screen = next == null ? null : AppDriver.launch(next);
        }
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
