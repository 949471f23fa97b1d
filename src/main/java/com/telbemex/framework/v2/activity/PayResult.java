/*
 * An Application base class that holds process-wide static state: the context, logger level,
 * database, a lazily built image loader and one reused Toast. Subclasses supply createDatabase.
 * onCreate stores the context first, and every static helper here reads that context. showToast
 * keeps the last text and shown time so that one Toast object is updated rather than stacked.
 */
package com.telbemex.framework.v2.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telbemex.framework.common.AndroidUtils;
import com.telbemex.framework.module.db.Database;
import com.telbemex.framework.v2.module.imageLoader.ImageCacheManager;
import com.telbemex.framework.v2.module.imageLoader.ImageLoaderSetup;
import com.telbemex.framework.v2.module.imageLoader.ImageStreamProvider;

import java.io.IOException;
import java.io.InputStream;

public abstract class PayResult extends Application {
    /**
     * Assigned in onCreate; getLoggerLevel, getImageLoader, loadBitmap and showToast all read it.
     */
    public static Context context;
    public static ImageLoader imageLoader;
    protected static Database database;
    public static int loggerLevel;
    public static long startTime;
    /**
     * Built on the first showToast call and reused afterwards, with only its text replaced.
     */
    protected static   Toast      toast         = null;
    private static String lastMessage;
	private static long lastShowTime = 0;
	private static long currentShowTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Runs after context is assigned, because getLoggerLevel reads the static context.
        loggerLevel = getLoggerLevel();
        database = createDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the database is set early and then
        // assigned again by onCreate.
        database = createDatabase();

    }

    public abstract Database createDatabase();

    public static Database getDatabase(Context context) {
        // Returns whatever the most recent createDatabase call stored.
        return database;
    }

    public int getLoggerLevel() {
        try {
            int metaData = -1;
            // If the meta-data value is "3" the result is 3; if it is missing the result is -1; if
            // it is "abc", parseInt throws, the exception is caught and the result is -1.
            String strLoggerLevel = AndroidUtils.getMetaData(context, "logger_level");
            if (strLoggerLevel != null)
                metaData = Integer.parseInt(strLoggerLevel);
            return metaData;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return -1;
    }
    
    public static synchronized ImageLoader getImageLoader(){
        // The method is synchronized, so concurrent first calls build only one loader; the first
        // call needs context to be set.
        if(imageLoader==null){
            imageLoader=ImageCacheManager.getImageLoader(context);
        }
        return imageLoader;
    }
    
    public static  void displayImage(String imgUri,ImageView img){
        getImageLoader().displayImage(imgUri, img, ImageLoaderSetup.getDisplayOptions());
    }
    
    public static Bitmap loadBitmap(String imgUri){
         InputStream stream=null;
         try {
             stream=new  ImageStreamProvider().openImageStream(imgUri, context);
             // BitmapFactory returns null for data it cannot decode, and an IOException also leads
             // to a null result; in both cases the stream is closed in finally.
             Bitmap bitmap=BitmapFactory.decodeStream(stream);
             return bitmap;
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             if (stream != null) {
                 try {
                     stream.close();
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
             }
         }
         return null;
    } 

    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            // Repeating the previous text shows it again only if the clock has moved past
            // lastShowTime; new text replaces the old text and becomes lastMessage.
            if (msg.equals(lastMessage)) {
                if (currentShowTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        // Each call records currentShowTime as the reference for the next repeat check.
        lastShowTime = currentShowTime;
    }

    public static long getStartTime() {
        // Stamped on the first call; later calls return the same value.
        if (startTime == 0)
            startTime = System.currentTimeMillis();

        return startTime;
    }
}
