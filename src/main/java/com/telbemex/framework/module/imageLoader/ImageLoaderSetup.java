package com.telbemex.framework.module.imageLoader;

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
 * UniversalImageLoader图片加载工具的初始化设置操作<br/>
 * 在程序启动的时候只需要被调用一次 注册到ImageLoader中就好了
 */
public class ImageLoaderSetup {
	
	private static ImageLoaderConfiguration loaderConfig=null;
	private static DisplayImageOptions.Builder optionsBuilder=null;
	private static DisplayImageOptions displayOptions=null;
	private static File cacheDir=null;
	private static int fallbackImageId=0;
	
	/**
	 * Only static state and methods are used, so no instances are created.
	 */
	private ImageLoaderSetup(){};
	
	public static void initImageLoader(Context context){
		
		// The disc cache built below writes into this directory.
		cacheDir=StorageUtils.getCacheDirectory(context);
		
		// Twenty loader threads run just below normal priority and take tasks in FIFO order.
		loaderConfig=new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(20)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))//2M
		.memoryCacheSize(4* 1024 * 1024) //4M
		.discCache(new TotalSizeLimitedDiscCache(cacheDir, new HashCodeFileNameGenerator(), 100 * 1024 * 1024))
		.discCacheSize(100 * 1024 * 1024) //100M
		.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		.imageDownloader(new BaseImageDownloader(context))
		.imageDecoder(new BaseImageDecoder(false))
		.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		.build();
		
		// The builder is kept so setFallbackImage can add images later. The display options below
		// are built from it, and rebuilt when a fallback image is set.
		optionsBuilder=new DisplayImageOptions.Builder();
		if (fallbackImageId != 0) {
			optionsBuilder.showStubImage(fallbackImageId).showImageForEmptyUri(fallbackImageId).showImageOnFail(fallbackImageId);
		}

		/**
		 * 绘制图片
		 * <p>
		 * cacheInMemory (){ 缓存在内存 }<br>
		 * cacheOnDisc (){ 缓存在磁盘 }<br>
		 * displayer(){ 绘制方式 }<br>
		 * imageScaleType(){ 图片缩放类型 } <br>
		 * bitmapConfig(){ 绘制质量 <br>
		 * ARGB_8888,高质量，4字节/像素（默认） <br>
		 * RGB_565,较低质量，2字节/像素 <br>
		 * }
		 */
		displayOptions=optionsBuilder.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(2))
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/**
	 * 设置加载中、空地址和加载失败时显示的图片
	 * @param drawableId
	 */
	public static void setFallbackImage(int drawableId) {
		
		// The id is kept and applied whenever initImageLoader creates the builder. After
		// initialisation the displayOptions are rebuilt here.
		fallbackImageId=drawableId;
		if (optionsBuilder != null) {
			optionsBuilder.showStubImage(drawableId).showImageForEmptyUri(drawableId).showImageOnFail(drawableId);
			displayOptions=optionsBuilder.build();
		}
	}
	
	/**
	 * <br>功能简述: 获取uNiversalimageLoader的配置信息
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context){
		// Every call reruns initImageLoader, replacing the configuration, the builder and the
		// display options.
		loaderConfig=null;
		initImageLoader(context);
		return loaderConfig;
	}
	
	/**
	 * <br>功能简述:获取显示选项
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public static DisplayImageOptions getDisplayOptions(){
		// This stays null until initImageLoader or getImageLoaderConfig has run.
		return displayOptions;
	}
}
