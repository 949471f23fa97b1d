package com.telbemex.framework.module.http;

/**
 * Receives the steps of one HTTP request: the cache-first answer before it is sent, the parse on the
 * worker thread, then success, raw (non-JSON) success or failure.
 */
public interface HttpCallback {

    Object requestSucessFinished(Object result, int requestCode);

    void httpRequestSuccess(Object result, int requestCode);

    void httpRequestSuccessInThread(Object result, int requestCode);

    void httpRequestSuccessNOJson(Object result, int requestCode);

    void HttpRequestFail(Object result, int requestCode);

    Object HttpRequestBefore(int requestCode);

    Object HttpRequestBeforeNoHttp(int requestCode);
}
