/*
 * Keeps a lazily initialised Universal Image Loader and removes a single image's memory and disc
 * cache entries by URI. Its loader field is separate from ImageCacheManager's, so the first call
 * here runs rebuildConfig and init again on the same ImageLoader.getInstance() object. Every
 * lookup and removal goes through getImageLoader. removeCachedImage clears memory and then disc,
 * and a miss in either cache does not stop the other step.
 */
package com.telbemex.framework.v2.module.imageLoader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.util.List;

public class ImageCacheUtils {
    /**
     * volatile lets threads that test the field without the lock see the loader once it has been
     * published inside the lock.
     */
    private static volatile ImageLoader imageLoader = null;

    //==============================单例获取============================================================================

    /**
     * 单例模式
     */
    public static ImageLoader getImageLoader(Context context) {
        // The first null test avoids locking once the loader exists. The second test, made under
        // the lock, keeps a thread that was waiting from initialising again. The context matters
        // only on this first call.
        if (imageLoader == null) {
            synchronized (ImageCacheUtils.class) {
                if (imageLoader == null) {
                    ImageLoader loader = ImageLoader.getInstance();
                    ImageLoaderConfiguration loaderConfig = ImageLoaderSetup.rebuildConfig(context);
                    loader.init(loaderConfig);
                    // Publishing the local only after init means readers never get an unconfigured
                    // loader.
                    imageLoader = loader;
                }
            }
        }
        return imageLoader;
    }

    //==============================内存缓存管理============================================================================

    /**
     * 根据image的uri找到它的内存中对象的cacheKey
     */
    private static String findMemoryCacheKey(String imageUri, Context context) {
        List<String> memoryCacheKeys = MemoryCacheUtil.findCacheKeysForImageUri(imageUri, getImageLoader(context).getMemoryCache());
        if (memoryCacheKeys != null && !memoryCacheKeys.isEmpty()) {
            // Only the first key is used, so if several keys match the URI, the others stay in the
            // memory cache.
            return memoryCacheKeys.get(0);
        }
        return null;
    }

    /**
     * 删除一个image的在内存中的缓存
     */
    public static void clearMemoryCache(String imageUri, Context context) {
        String memoryCacheKey = findMemoryCacheKey(imageUri, context);
        if (memoryCacheKey != null) {
            //如果找到才能清除内存中的缓存
            getImageLoader(context).getMemoryCache().remove(memoryCacheKey);
        }
    }
    //==============================磁盘缓存管理============================================================================

    /**
     * 根据image的uri找到它在硬盘中的缓存文件
     */
    public static File findDiscCacheFile(String imageUri, Context context) {
        File file = DiscCacheUtil.findInCache(imageUri, getImageLoader(context).getDiscCache());
        if (file != null) {
            return file;
        }
        return null;
    }

    /**
     * 删除一个image的在硬盘中的缓存
     */
    public static void deleteDiscCacheFile(String imageUri, Context context) {
        File cacheFile = findDiscCacheFile(imageUri, context);
        if (cacheFile != null) {
            //如果找到才能清除硬盘中的缓存
            cacheFile.delete();
        }
    }
    //==============================综合============================================================================

    /**
     * 清除内存硬盘缓存
     */
    public static void removeCachedImage(String imageUri, Context context) {
        //清除内存中的缓存
        clearMemoryCache(imageUri, context);
        //清除硬盘中的缓存
        deleteDiscCacheFile(imageUri, context);
    }

}
