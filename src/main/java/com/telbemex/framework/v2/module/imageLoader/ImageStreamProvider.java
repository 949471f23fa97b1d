/*
 * Opens an input stream for an image URI or path, creating a new StreamImageDownloader with the
 * default timeouts on each call and passing no extra data.
 */
package com.telbemex.framework.v2.module.imageLoader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class ImageStreamProvider {
    public InputStream openImageStream(String imageUriOrPath, Context context) throws IOException {
        StreamImageDownloader streamImageDownloader = new StreamImageDownloader(context);
        return streamImageDownloader.getStream(imageUriOrPath, null);
    }
}
