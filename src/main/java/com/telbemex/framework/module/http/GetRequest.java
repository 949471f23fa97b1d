package com.telbemex.framework.module.http;

import org.apache.http.client.methods.HttpGet;

/**
 * A GET of a URL that carries its own query, run on the calling thread; it reports to the callback
 * as PostRequest does.
 */
public class GetRequest {

    private final int requestCode;

    public GetRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    public void send(String url, HttpCallback callback) {
        PostRequest.execute(new HttpGet(url), requestCode, callback);
    }
}
