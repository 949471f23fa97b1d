package com.telbemex.framework.module.http;

import app.http.HttpClientFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request, run on the calling thread: the cached answer from HttpRequestBefore is delivered
 * first, then the server's body as a String (httpRequestSuccess, or httpRequestSuccessNOJson when it
 * is not JSON), or the failure message (HttpRequestFail).
 */
public class PostRequest {

    static final String CHARSET = "UTF-8";

    private final int requestCode;

    public PostRequest(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Posts params form-encoded to url. extra is null at every call site and is not used.
     */
    public void send(String url, Map params, Map extra, HttpCallback callback) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
            }
        }
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
        } catch (IOException e) {
            callback.HttpRequestFail(e.toString(), requestCode);
            return;
        }
        execute(post, requestCode, callback);
    }

    static void execute(HttpUriRequest request, int requestCode, HttpCallback callback) {
        Object cached = callback.HttpRequestBefore(requestCode);
        if (cached != null) {
            callback.httpRequestSuccess(cached, requestCode);
        }
        HttpResponse response;
        String body;
        try {
            response = HttpClientFactory.getSharedClient(CHARSET).execute(request);
            body = EntityUtils.toString(response.getEntity(), CHARSET);
        } catch (IOException e) {
            callback.HttpRequestFail(e.toString(), requestCode);
            return;
        }
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            callback.HttpRequestFail(response.getStatusLine().toString(), requestCode);
        } else if (body.trim().startsWith("{") || body.trim().startsWith("[")) {
            callback.httpRequestSuccess(body, requestCode);
        } else {
            callback.httpRequestSuccessNOJson(body, requestCode);
        }
    }
}
