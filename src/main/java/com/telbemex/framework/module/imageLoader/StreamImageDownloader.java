package com.telbemex.framework.module.imageLoader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 确保所有图片可以正确加载的ImageDownloader
 */
public class StreamImageDownloader implements ImageDownloader {

	/**
	 * This counts hops after the first request. Once five are followed, the stream of the last
	 * connection is returned whatever its status.
	 */
	private static final int MAX_REDIRECTS = 5;
	public static final int CONNECT_TIMEOUT = 5 * 1000;
	public static final int READ_TIMEOUT = 20 * 1000;
	protected static final int BUFFER_SIZE = 8 * 1024; // 8 Kb
	protected static final String URL_ALLOWED_CHARS = "@#&=*+-_.,:!?()/~'%"; // 允许的特殊字符
	private static final String UNSUPPORTED_SCHEME_MESSAGE = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";
	protected final Context context;
	protected final int connectTimeout;
	protected final int readTimeout;
	
	/**
	 * The application context is kept, so the downloader holds no Activity. The timeouts equal
	 * CONNECT_TIMEOUT and READ_TIMEOUT in milliseconds.
	 */
	public StreamImageDownloader(Context context) {
		this.context = context.getApplicationContext();
		this.connectTimeout = 5000;
		this.readTimeout = 20000;
	}

	/** 流类型构造器
	 * @param context
	 * @param connectTimeout 连接超时
	 * @param readTimeout 读取超时
	 */
	public StreamImageDownloader(Context context, int connectTimeout, int readTimeout) {
		this.context = context.getApplicationContext();
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/** 获取输入流的方法
	 *  @param imageUri 图片的uri或者url
	 *  @param extra 任何能够在ImageDownloader中获取的额外对象
	 *  @return Stream of image content. Don't forget to close the input stream.
	 * */
	@Override
	public InputStream getStream(String imageUri, Object extra) throws IOException {
		
		InputStream imageStream;
		switch (Scheme.ofUri(imageUri)) {
		case HTTP:
		case HTTPS:
			imageStream = getHttpStream(imageUri, extra);
			break;
		case FILE:
			imageStream = getFileStream(imageUri, extra);
			break;
		case CONTENT:
			imageStream = getContentStream(imageUri, extra);
			break;
		case ASSETS:
			imageStream = getAssetStream(imageUri, extra);
			break;
		case DRAWABLE:
			imageStream = getDrawableStream(imageUri, extra);
			break;
		case UNKNOWN:
		default:
			imageStream = getUnsupportedStream(imageUri, extra);
		}
		
		return imageStream;
	}

	/** 网络流下载方法，最多跟随 MAX_REDIRECTS 次重定向
	 * @param imageUri
	 * @param extra
	 * @return
	 * @throws IOException
	 */
	protected InputStream getHttpStream(String imageUri, Object extra) throws IOException {
		HttpURLConnection conn = openConnection(imageUri);
		int redirectCount = 0;
		// Location is followed by hand for any 3xx status. This also covers hops between HTTP and
		// HTTPS, which HttpURLConnection does not follow on its own.
		boolean opened = false;
		try {
			while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECTS) {
				String location = conn.getHeaderField("Location");
				if (location == null) {
					break;
				}
				// The Location value is resolved against the current URL and goes through the same
				// encoding as the first URL, with fresh timeouts for each hop.
				String nextUrl = new URL(conn.getURL(), location).toString();
				conn.disconnect();
				conn = openConnection(nextUrl);
				redirectCount++;
			}
			InputStream in = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
			opened = true;
			return in;
		} finally {
			if (!opened) {
				conn.disconnect();
			}
		}
	}

	
	/** 针对乱码的处理
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private HttpURLConnection openConnection(String url) throws IOException {
		// Characters other than letters, digits and URL_ALLOWED_CHARS are percent-encoded, so a
		// space becomes %20. '%' is allowed, so escapes already present stay unchanged.
		String encodedUrl = Uri.encode(url, URL_ALLOWED_CHARS);
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// The timeouts must be set before connect(). Setting them on a connected HttpURLConnection
		// throws IllegalStateException.
		conn.connect();
		return conn;
	}
	
	
	/** 文件流下载方法
	 * @param imageUri
	 * @param extra
	 * @return
	 * @throws IOException
	 */
	protected InputStream getFileStream(String imageUri, Object extra) throws IOException {
		// Whatever follows the file scheme is used as a plain filesystem path.
		String filePath = Scheme.FILE.crop(imageUri);
		return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
	}

	/** 内容流下载
	 * @param imageUri
	 * @param extra
	 * @return
	 * @throws FileNotFoundException
	 */
	protected InputStream getContentStream(String imageUri, Object extra) throws FileNotFoundException {
		ContentResolver res = context.getContentResolver();
		return res.openInputStream(Uri.parse(imageUri));
	}

	/** Assets中的流
	 * @param imageUri
	 * @param extra
	 * @return
	 * @throws IOException
	 */
	protected InputStream getAssetStream(String imageUri, Object extra) throws IOException {
		String filePath = Scheme.ASSETS.crop(imageUri);
		// The stripped path is relative to the root of the app's assets.
		return context.getAssets().open(filePath);
	}

	/** Retrieves {@link InputStream} of image by URI (image is located in the drawable
	 * folder of the app).
	 * @param imageUri Image URI
	 * @param extra Auxiliary object which was passed to 
	 * @return {@link InputStream} of image
	 */
	@SuppressWarnings("deprecation")
	protected InputStream getDrawableStream(String imageUri, Object extra) {		
		// The part after the scheme must be a decimal resource id, or NumberFormatException is
		// thrown. A drawable that is not a BitmapDrawable fails the cast.
		int imageRes = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
		Bitmap originalBitmap = ((BitmapDrawable) context.getResources().getDrawable(imageRes)).getBitmap();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The bitmap is re-encoded as PNG so that callers decode this source the same way as a
		// file or network stream.
		originalBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/** Retrieves {@link InputStream} of image by URI from other source.
	 *  Should be overriden by successors to implement image downloading from special sources.
	 * @param imageUri Image URI
	 * @param extra Auxiliary object which was passed to 
	 * @return {@link InputStream} of image given by URI from other source
	 */
	protected InputStream getUnsupportedStream(String imageUri, Object extra) throws IOException {
		// Unknown schemes throw an unchecked exception rather than IOException. Subclasses
		// override this method to add sources.
		throw new UnsupportedOperationException(String.format(UNSUPPORTED_SCHEME_MESSAGE, imageUri));
	}
}
