/*
 * Opens an image stream by handing the URI to a new StreamImageDownloader, which chooses HTTP,
 * file, content, asset or drawable reading from the scheme.
 */
package com.telbemex.framework.module.imageLoader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 借助universalImageLoader来获取输入流
 * 防止不同的手机系统对url类型的不同的处理方式
 */
public class StreamOpener {
	/**
	 * The caller must close the returned stream; unknown schemes throw
	 * UnsupportedOperationException.
	 */
	public  InputStream openStream(String url,Context context) throws IOException{
		ImageDownloader imageDownloader = new StreamImageDownloader(context);
		// Passing null is harmless because no StreamImageDownloader method reads extra.
		InputStream imageStream = imageDownloader.getStream(url, null);
		return imageStream;
	}
}
