/*
 * Builds and holds the Universal Image Loader configuration and the shared display options in
 * static fields. init creates both, and rebuildConfig re-runs init and returns the new
 * configuration to the cache classes when they first create their loader. setPlaceholderRes edits
 * the kept options builder and rebuilds the options from it. Because init replaces the builder,
 * placeholders set before a later init or rebuildConfig call are absent from the new options.
 * getDisplayOptions returns null until init has run.
 */
package com.telbemex.framework.v2.module.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 描述：图片加载的配置
 */
public class ImageLoaderSetup {
    private static ImageLoaderConfiguration loaderConfig = null;
    private static DisplayImageOptions displayOptions = null;
    private static DisplayImageOptions.Builder optionsBuilder = null;//保留builder，以便之后更换占位图

    private static File cacheDir;

    private ImageLoaderSetup() {
    }

    /**
     * Every call replaces cacheDir, loaderConfig, optionsBuilder and displayOptions. With RGB_565
     * each pixel takes 2 bytes, so a 1000×1000 bitmap uses about 2,000,000 bytes, nearly all of
     * the 2,097,152-byte LRU memory cache. The disc cache is capped at 104,857,600 bytes.
     */
    public static void init(Context mContext) {
        //获取缓存路径，外部存储不可用时使用应用内部的缓存目录
        cacheDir = StorageUtils.getCacheDirectory(mContext);
        //创建配置ImageLoader
        loaderConfig = new ImageLoaderConfiguration.Builder(mContext)
                .threadPoolSize(20) // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 1) // 在ImageLoader中下载图片的线程的优先级
                .tasksProcessingOrder(QueueProcessingType.FIFO) // 任务处理的顺序
                .denyCacheImageMultipleSizesInMemory() // 不缓存图片其他不同尺寸
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) //内存缓存类型，LRU方式，最大2M
                .memoryCacheSize(4 * 1024 * 1024) //设置最大的内存缓存
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 100 * 1024 * 1024)) //硬盘缓存类型，限制总大小
                .discCacheSize(100 * 1024 * 1024)//最大的硬盘缓存
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator()) //设置硬盘缓存文件名的生成类
                .imageDownloader(new BaseImageDownloader(mContext)) //图片下载器
                .imageDecoder(new BaseImageDecoder()) //将图片输入流转换为Bitmap对象
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) //默认的图片展示的设置
                .build(); //开始创建

        //创建用于显示图片的显示配置
        optionsBuilder = new DisplayImageOptions.Builder();
        // Any display that uses these options caches in both memory and disc. Decoding samples by
        // powers of two, and RoundedBitmapDisplayer rounds the corners with radius 2.
        displayOptions = optionsBuilder
                .cacheInMemory() //表示是内存缓存方式
                .cacheOnDisc() //表示是硬盘缓存方式
                .displayer(new RoundedBitmapDisplayer(2)) //图片圆角显示
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //设置图片缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565) //图片编码方式
                .build();
    }

    /**
     * 更换全局的占位图标图资源
     */
    public static void setPlaceholderRes(int res) {
        // Before init the builder is null and this call does nothing. The same resource is shown
        // while loading, for an empty or bad URI, and on failure.
        if (optionsBuilder != null) {
            ImageLoaderSetup.optionsBuilder.showStubImage(res)// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(res)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(res);//设置图片加载或解码过程中发生错误显示的图片
            // Settings on the builder accumulate, so the rebuilt options keep the cache,
            // displayer, scale and bitmap settings from init as well as the new placeholders.
            displayOptions = optionsBuilder.build();
        }
    }

    /**
     * 重新创建加载配置
     */
    public static ImageLoaderConfiguration rebuildConfig(Context context) {
        loaderConfig = null;
        init(context);
        return loaderConfig;
    }

    /**
     * 显示图片的一些参数的设置
     */
    public static DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }
}
