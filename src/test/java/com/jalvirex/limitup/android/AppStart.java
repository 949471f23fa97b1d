package com.jalvirex.limitup.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.jalvirex.sidiinfo.lhb.R;

/**
 * The app's start (README): starts the local server, launches the launcher screen the manifest
 * names, as its host would, and follows a new user's path: the splash, the guide's pages (swiped to
 * the last and tapped), then the home screen. Prints each screen and what it shows, and saves the
 * home screen as target/home.png.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        AppDriver.server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = AppDriver.launch(main);
        while (screen != null && !(screen instanceof MainActivity)) {
            AppDriver.idle(500);
            show(screen);
            if (screen instanceof UserGuideActivity) {
                ViewPager pager = screen.findViewById(R.id.vp_user_guide);
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    AppDriver.idle(300);
                    System.out.println("   (guide page " + (page + 1) + " of " + pager.getAdapter().getCount() + ")");
                }
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).hasOnClickListeners()) {
                        pager.getChildAt(i).performClick(); // the last page: the user taps it
                    }
                }
            }
            screen = AppDriver.follow(5000);
        }
        AppDriver.idle(3000);
        show(screen);
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen)) {
            System.out.println("   " + text);
        }
    }
}
