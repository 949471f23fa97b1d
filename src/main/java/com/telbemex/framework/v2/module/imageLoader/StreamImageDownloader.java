/*
 * Opens a raw input stream for an image from the network, a file, a content provider, assets or
 * drawables. getStream picks a handler from the URI scheme. The HTTP handler opens a connection,
 * follows redirects and wraps the response in a buffer. The file, assets and drawable handlers
 * pass what the scheme's crop returns to java.io or Android resource APIs, while content URIs go
 * to the ContentResolver unchanged. None of the handlers reads the extra argument, and the caller
 * owns the returned stream and must close it.
 */
package com.telbemex.framework.v2.module.imageLoader;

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

/**
 * 提供输入流的下载器
 */
public class StreamImageDownloader implements ImageDownloader {
    /**
     * This holds the application context, so the downloader does not keep a reference to an
     * Activity.
     */
    protected final Context context;
    /**
     * Both timeouts are in milliseconds; the one-argument constructor uses 5000 and 20000.
     */
    protected final int connectTimeout;         //连接超时时长
    protected final int readTimeout;            //读取超时时长

    public static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000; //默认连接超时时长
    public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;   //默认读取超时时长

    protected static final int BUFFER_SIZE = 8 * 1024;    //缓冲区域的大小
    /**
     * openConnection passes these characters to Uri.encode to be left as they are. '%' is among
     * them, so escapes already in the URL are not encoded a second time.
     */
    protected static final String URL_ALLOWED_CHARS = "@#&=*+-_.,:!?()/~'%"; //默认的允许的url字符

    private static final int MAX_REDIRECTS = 5;          //重定向最大次数
    private static final String UNSUPPORTED_SCHEME_MESSAGE = "UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))";

    //===========================================初始化==========================================================================
    public StreamImageDownloader(Context context) {
        this.context = context.getApplicationContext();
        this.connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        this.readTimeout = DEFAULT_READ_TIMEOUT;
    }

    public StreamImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * @param imageUri  一个URI(或者path),表示这个图片的位置:地址有以下的方式:
     *                  "http://..." for HTTP网络图片，需要访问Internet权限.
     *                  "https://..." for HTTPS网络图片   需要访问Internet权限
     *                  "file://..." 本机上的相对地址 or  本机上的绝对地址
     *                  "content://..." from content provider
     *                  "assets://..." 资源文件下的地址
     *                  "drawable://..." from drawables (non-9patch images)
     * @param extra 额外的东西
     */
    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        // Dispatches on the value Scheme.ofUri returns. UNKNOWN and any value not listed fall
        // through to getUnsupportedStream.
        switch (Scheme.ofUri(imageUri)) {
            case HTTP://来自网络的图片
            case HTTPS:
                return getHttpStream(imageUri, extra);
            case FILE://来自本地的图片
                return getFileStream(imageUri, extra);
            case CONTENT://内容提供者提供的图片
                return getContentStream(imageUri, extra);
            case ASSETS://来自资源文件夹下的图片
                return getAssetStream(imageUri, extra);
            case DRAWABLE://来自drawable的图片
                return getDrawableStream(imageUri, extra);
            case UNKNOWN:
            default:
                return getUnsupportedStream(imageUri, extra);
        }
    }

    /**
     * 得到HTTP（HTTPS）的图片对应的输入流
     */
    protected InputStream getHttpStream(String imageUri, Object extra) throws IOException {
        //打开连接
        HttpURLConnection conn = openConnection(imageUri);
        int redirectCount = 0;
        // Integer division turns any status from 300 to 399 into 3. The post-increment lets counts
        // 0 to 4 pass, so at most five redirects are followed. On a sixth 3xx reply the loop stops
        // and the stream is read from that last connection.
        while (conn.getResponseCode() / 100 == 3 && redirectCount++ < MAX_REDIRECTS) {
            //如果出现重新重定向，得到重定向的url然后再打开重新打开连接
            String location = conn.getHeaderField("Location");
            // Each replaced connection is disconnected before the Location target is opened.
            conn.disconnect();
            conn = openConnection(location);
        }
        try {
            return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
        } catch (IOException e) {
            // The connection is disconnected on failure because no stream reaches the caller for
            // it to close.
            conn.disconnect();
            throw e;
        }
    }

    /**
     * 从url获取connection
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, URL_ALLOWED_CHARS);
        java.net.URL urlObj = new java.net.URL(encodedUrl);
        HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.connect();
        return conn;
    }

    /**
     * 本地图片对应的输入流
     */
    protected InputStream getFileStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.FILE.crop(imageUri);
        return new BufferedInputStream(new FileInputStream(filePath), BUFFER_SIZE);
    }

    /**
     * 内容提供者提供的图片对应的输入流
     */
    protected InputStream getContentStream(String imageUri, Object extra) throws FileNotFoundException {
        ContentResolver res = context.getContentResolver();
        Uri uri = Uri.parse(imageUri);
        return res.openInputStream(uri);
    }

    /**
     * assets提供的图片对应的输入流
     */
    protected InputStream getAssetStream(String imageUri, Object extra) throws IOException {
        String filePath = Scheme.ASSETS.crop(imageUri);
        return context.getAssets().open(filePath);
    }

    /**
     * drawable中提供的图片对应的输入流
     */
    protected InputStream getDrawableStream(String imageUri, Object extra) {
        String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
        // An id that is not numeric throws NumberFormatException.
        int drawableId = Integer.parseInt(drawableIdString);

        // The cast throws ClassCastException for drawables that are not bitmaps, such as
        // nine-patch or vector drawables.
        BitmapDrawable drawable = ((BitmapDrawable) context.getResources().getDrawable(drawableId));
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so 0 does not lower quality. The whole
        // encoded image is held in memory as a byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    /**
     * 不支持的
     */
    protected InputStream getUnsupportedStream(String imageUri, Object extra) throws IOException {
        // UnsupportedOperationException is unchecked, so callers that catch only IOException will
        // not catch it.
        throw new UnsupportedOperationException(String.format(UNSUPPORTED_SCHEME_MESSAGE, imageUri));
    }
}
