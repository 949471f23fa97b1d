/*
 * Callback contract through which asynchronous HTTP requests report events and payloads.
 */
package app.http;

import com.jalvirex.adf.core.Callbacks;

/****
 * 异步请求 回调接口
 *
 */
public  interface AsyncCallback extends Callbacks {
	
	public boolean onEvent(int event,Object ...message);
}
