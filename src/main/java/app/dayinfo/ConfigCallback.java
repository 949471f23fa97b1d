/*
 * Receives the reply to a request sent by ConfigTask.requestConfig and passes a successful reply
 * to parseConfig. requestSucessFinished hands the raw result through unchanged, and the failure
 * and other hooks do nothing.
 */
package app.dayinfo;

import com.telbemex.framework.module.http.HttpCallback;

/**
 * Asynchronous http callback holding a ConfigTask reference, see "ConfigTask.requestConfig()".
 *
 */
class ConfigCallback implements HttpCallback {

	final ConfigTask config;

	ConfigCallback(ConfigTask config) {
		this.config = config;
	}

	@Override
	public Object requestSucessFinished(Object result, int requestCode) {
		return result;
	}

	@Override
	public void httpRequestSuccess(Object json, int requestCode) {
		// parseConfig's boolean result is discarded here.
		config.parseConfig(json);
	}

	@Override
	public void HttpRequestFail(Object error, int requestCode) {

	}

	@Override
	public Object HttpRequestBefore(int requestCode) {
		return null;
	}

	@Override
	public Object HttpRequestBeforeNoHttp(int requestCode) {
		return null;
	}

	@Override
	public void httpRequestSuccessNOJson(Object str, int requestCode) {

	}

	@Override
	public void httpRequestSuccessInThread(Object result, int requestCode) {

	}

}
