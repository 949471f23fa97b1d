/*
 * Base for HTTP request tasks that sit between a request object and the caller's HttpCallback.
 * Before sending, get, getWithParams and post put this task into ObjectCache under the request
 * object. Later, getCallback reads whatever ObjectCache holds under this task. Success and failure
 * are passed on to that callback, if any, and the entry for this task is removed afterwards.
 * Subclasses can override convertResponse to transform a successful result.
 */
package net.melsatia;

import android.content.Context;

import app.cache.ObjectCache;

import com.telbemex.framework.v2.activity.PayResult;
import com.telbemex.framework.v2.module.http.AnimationRunnable;
import com.telbemex.framework.v2.module.http.HttpCallback;
import com.telbemex.framework.v2.module.http.HttpGetRequest;
import com.telbemex.framework.v2.module.http.HttpPostRequest;

import java.util.Map;

public abstract class HttpRequestCallback implements HttpCallback, Runnable{
	
	@SuppressWarnings("unchecked")
	protected Map params;
	
	/**
	 * Stays -1 until the constructor sets it; it is handed to every request object that get,
	 * getWithParams and post create.
	 */
	protected int requestCode = -1;
	
	@SuppressWarnings("unchecked")
	public HttpRequestCallback(int requestCode,Map params) {
		super();
		this.requestCode = requestCode;
		this.params = params;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	@SuppressWarnings("unchecked")
	protected void get(String url){
		getWithParams(url, params);
	}
	
	@SuppressWarnings("unchecked")
	protected void getWithParams(String url,Map _params){
		HttpGetRequest hget = new HttpGetRequest(requestCode);
		ObjectCache.put(hget, this);
		hget.request(url, _params, null);
	}
	
	protected void post(String url){
		HttpPostRequest pget = new HttpPostRequest(requestCode);
		ObjectCache.put(pget, this);
		pget.request(url);
	}
	public void cancel(){
		AnimationRunnable.cancel(this);
	}
	
	public void cancelByType(int type){
		AnimationRunnable.cancelByType(this, type);
	}

	@Override
	public Object getDefaultResult(int onType) {
		return null;
	}

	@Override
	public Object convertResponse(Object obj, int type) {
		return null;
	}

	@Override
	public void onRequestSuccess(Object obj, int type) {
		// a converted result replaces the raw one before it is handed on
		Object newData = convertResponse(obj, type);
		HttpCallback c = getCallback();
		if (c!=null) {
			// When convertResponse returns null, as the default does, the raw object is passed on.
			// The callback receives onBeforeSuccess and then onRequestSuccess with the same value.
			c.onBeforeSuccess(newData==null?obj:newData, type);
			c.onRequestSuccess(newData==null?obj:newData, type);
		}
		ObjectCache.remove(this);
	}

	@Override
	public void onRawSuccess(Object obj, int type) {
		HttpCallback c = getCallback();
		if (c!=null) {
			// Raw results skip both convertResponse and onBeforeSuccess.
			c.onRequestSuccess(obj, type);
		}
		ObjectCache.remove(this);
	}

	@Override
	public void onBeforeSuccess(Object obj, int type) {
	
	}

	@Override
	public void onRequestFail(Object obj, int type) {
		HttpCallback c = getCallback();
		if (c!=null) {
			c.onRequestFail(obj, type);
		}
		ObjectCache.remove(this);
	}

	@Override
	public Object getFailResult(int failType) {
		return null;
	}
	
	public Context getContext(){
		return PayResult.context;
	}
	
	public HttpCallback getCallback(){
		return (HttpCallback) ObjectCache.get(this);
	}

}
