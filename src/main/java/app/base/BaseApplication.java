/*
 * Application base class that sets up shared static state for the whole process: the application
 * context, a logger level read from manifest meta-data, and a database from the subclass's
 * createDatabase. The static helpers for image loading, bitmap decoding, toasts and start time
 * read appContext, so they depend on onCreate having run first.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.module.imageLoader.ImageCacheHelper;
import com.telbemex.framework.module.imageLoader.ImageLoaderSetup;
import com.telbemex.framework.module.imageLoader.StreamOpener;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseApplication extends Application {
    /**
     * Set to the Application itself in onCreate and null before that.
     */
    public static Context appContext;

    /**
     * Parsed logger_level meta-data, or -1 when it is missing or not a number.
     */
    public static int loggerLevel;

    protected static com.telbemex.framework.module.db.Database database;

    public static ImageLoader imageLoader;

    public static long startTime;

    protected static Toast toast = null;

    private static String lastToastText;

    /**
     * Holds the time of the previous showToast call, which is compared with currentToastTime to
     * decide whether repeated text is shown again.
     */
    private static long lastToastTime = 0;
    private static long currentToastTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadLoggerLevel, which reads meta-data through appContext.
        appContext = this;
        //获取log开关
        loggerLevel = loadLoggerLevel();

        //创建数据库
        database = createDatabase();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so database is already set here; onCreate later
        // replaces it with a second createDatabase result.
        database = createDatabase();
    }

    /**
     * The context argument is unused, and the result is null until attachBaseContext has run.
     */
    public static com.telbemex.framework.module.db.Database getDatabase(Context context) {
        return database;
    }

    /**
     * 创建一个数据库对象
     */
    public abstract com.telbemex.framework.module.db.Database createDatabase();

    public int loadLoggerLevel() {
        try {
            // Example: a value of "3" returns 3, while "debug" throws NumberFormatException, which
            // is caught, so -1 is returned.
            String info = AndroidUtils.getMetaData(appContext, "logger_level");
            if (info != null) {
                return Integer.parseInt(info);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Synchronized so that concurrent first calls build one loader; later calls return that same
     * instance.
     */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageCacheHelper.getImageLoader(appContext);
        }
        return imageLoader;
    }

    public static void displayImage(String uri, ImageView imageView) {

        getImageLoader().displayImage(uri, imageView, ImageLoaderSetup.getDisplayOptions());

    }

    /**
     * Returns null if opening fails with IOException or if BitmapFactory cannot decode the data;
     * the stream is closed in finally whenever it was opened.
     */
    public static Bitmap loadBitmap(String uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            StreamOpener opener = new StreamOpener();
            in = opener.openStream(uri, appContext);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Reuses one Toast, so each call updates that toast instead of adding a new one. New text is
     * set and shown at once. Repeated text is shown again only if the clock advanced since the
     * previous call. After the first call, info must be non-null because info.equals runs.
     * lastToastText is still null on the second call, so that call always takes the new-text
     * branch.
     */
    public static void showToast(String info) {
        if (toast == null) {
            toast = Toast.makeText(appContext, info, Toast.LENGTH_SHORT);
            toast.show();
            lastToastTime = System.currentTimeMillis();
        } else {
            currentToastTime = System.currentTimeMillis();
            if (info.equals(lastToastText)) {
                if (currentToastTime - lastToastTime > 0) {
                    toast.show();
                }
            } else {
                lastToastText = info;
                toast.setText(info);
                toast.show();
            }
        }
        // On the very first call currentToastTime is still 0, so lastToastTime ends up as 0.
        lastToastTime = currentToastTime;
    }

    /**
     * The first call fixes the value; 0 means it is not yet set.
     */
    public static long getStartTime() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }
}
