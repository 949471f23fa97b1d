package com.telbemex.framework.module.imageLoader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import java.io.File;
import java.util.List;

/**
 * Image Cache 操作工具
 */
public class ImageCacheUtils {
	
	private static volatile ImageLoader imageLoader=null;
	
	/**
	 * The loader is initialised only on the first call, with the ImageLoaderSetup configuration.
	 * The context passed later is not used to reconfigure it.
	 */
	public static ImageLoader getImageLoader(Context context){
		if(imageLoader==null){
			synchronized (ImageCacheUtils.class) {
				if (imageLoader == null) {
					ImageLoader loader=ImageLoader.getInstance();
					loader.init(ImageLoaderSetup.getImageLoaderConfig(context));
					imageLoader=loader;
				}
			}
		}
		return imageLoader;
	}
	
	/** 
	 * <br>功能简述: 找出匹配键
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param imageUri 图片的uri或者url
	 * @param context
	 * @return 图片在内存缓存中的键
	 */
	private static String findMemoryCacheKey(String imageUri,  Context context) {
		// 得到该图片对应的所有缓存键
		List<String> keys = MemoryCacheUtil.findCacheKeysForImageUri(
				imageUri, getImageLoader(context).getMemoryCache());
		// This keeps only the first key the memory cache reports for this URI. It returns null
		// when there is none.
		return (keys != null && !keys.isEmpty()) ? keys.get(0) : null;
	}

	/** 移除内存中缓存的图片
	 * @param imageUri
	 * @param context
	 */
	public static void removeFromMemoryCache(String imageUri, Context context) {
		// 找出指定图片的键
		String key = findMemoryCacheKey(imageUri, context);
		if (key != null) {
			// Removal uses the exact key found above rather than the URI itself.
			getImageLoader(context).getMemoryCache().remove(key);	// 移除缓存
		}
	}

	/** 找出图片的硬盘缓存文件
	 * @param imageUri
	 * @param context
	 * @return 图片文件
	 */
	public static File findDiscCacheFile(String imageUri, Context context) {
		File imageFile = DiscCacheUtil.findInCache(imageUri, getImageLoader(context).getDiscCache());
		return (imageFile == null) ? null : imageFile;
	}

	/** 删除文件
	 * @param imageUri
	 * @param context
	 */
	public static void deleteDiscCacheFile(String imageUri, Context context) {
		File imageFile = findDiscCacheFile(imageUri, context);
		if (imageFile != null) {
			imageFile.delete();
		}
	}

	/**
	* <br>功能简述: 删除图片的缓存文件,包括内存中的和硬盘中的
	* <br>功能详细描述:
	* <br>注意:
	 * @param imageUri
	 * @param context
	 */
	public static void removeCachedImage(String imageUri, Context context) {
		// Memory is cleared first, then the disc file. Each step tolerates a missing entry.
		removeFromMemoryCache(imageUri, context);
		deleteDiscCacheFile(imageUri, context);
	}
}
