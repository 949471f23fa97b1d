/*
 * Turns a Parameter into name/value pairs and sends it through one shared HttpClient, either
 * blocking or on a new thread. post and get go through send, which returns the body bytes or null
 * on an IOException. postAsync and getAsync go through sendAsync, which reports to an
 * AsyncCallback instead. Both paths build and run the request in execute.
 */
package app.http;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/****
 * HttpInvoker 的传输：Parameter 作为表单(POST)或查询串(GET)发送，返回响应体字节。
 * 使用 HttpClientFactory 的共享 HttpClient，字符集取 system/CHARSET。
 */
public class RawHttpClient {

	/**
	 * Read once when the instance is created; ConfigStore gives null when the system group or its
	 * CHARSET key is absent.
	 */
	private final String charset = ConfigStore.getConfigValue("system", "CHARSET");

	/**
	 * Returns the response body, or null when the request failed.
	 */
	public byte[] post(String uri, Parameter p) {
		return send(uri, p, true);
	}

	public byte[] get(String uri, Parameter p) {
		return send(uri, p, false);
	}

	/**
	 * Sends on a new thread, then calls callback.onEvent(HTTP status, body bytes), or
	 * onEvent(-1, the IOException) when the request failed.
	 */
	public void postAsync(String uri, Parameter p, AsyncCallback callback) {
		sendAsync(uri, p, true, callback);
	}

	public void getAsync(String uri, Parameter p, AsyncCallback callback) {
		sendAsync(uri, p, false, callback);
	}

	private byte[] send(String uri, Parameter p, boolean post) {
		try {
			// The status code is not checked here, so the body of any response that arrives is
			// returned.
			return EntityUtils.toByteArray(execute(uri, p, post).getEntity());
		} catch (IOException e) {
			Logger.info(RawHttpClient.class, "请求失败 URL:[" + uri + "]", e);
			return null;
		}
	}

	private void sendAsync(final String uri, final Parameter p, final boolean post, final AsyncCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse response = execute(uri, p, post);
					// The callback runs on this worker thread, not the UI thread.
					callback.onEvent(response.getStatusLine().getStatusCode(), EntityUtils.toByteArray(response.getEntity()));
				} catch (IOException e) {
					Logger.info(RawHttpClient.class, "请求失败 URL:[" + uri + "]", e);
					// On failure the second argument is the exception, not bytes, so a callback
					// must check the code before casting.
					callback.onEvent(-1, e);
				}
			}
		}.start();
	}

	private HttpResponse execute(String uri, Parameter p, boolean post) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Iterator it = p.getNameIterator(); it.hasNext();) {
			String name = (String) it.next();
			// Each value goes through String.valueOf, so a null value is sent as the text "null".
			pairs.add(new BasicNameValuePair(name, String.valueOf(p.getParameter(name))));
		}
		HttpUriRequest request;
		if (post) {
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, charset));
			request = httpPost;
		} else {
			// Pairs are joined with & when the uri already has a query and with ? otherwise:
			// "/q?a=1" plus b=2 gives "/q?a=1&b=2". With no pairs the uri is sent unchanged.
			request = new HttpGet(pairs.isEmpty() ? uri
					: uri + (uri.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, charset));
		}
		return HttpClientFactory.getSharedClient(charset).execute(request);
	}
}
