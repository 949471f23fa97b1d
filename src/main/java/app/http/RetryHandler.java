/*
 * Decides whether HttpClient retries a failed request, capping attempts at a configured count.
 */
package app.http;

import com.jalvirex.adf.tools.ConfigStore;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler{
	
    /**
     * Read from the "http" config section once, when the handler is created.
     */
    final int retryCount = ConfigStore.getIntConfigValue("http", "REQUEST_RETRY_COUNT");		
    
    public boolean retryRequest(IOException exception, int count,HttpContext context) {
		// The limit wins over exception type, e.g. with a limit of 3, count 3 returns false even
		// for a timeout.
		if(count>=retryCount){
			return false;
		}
		if (exception instanceof NoHttpResponseException ) {
			return true;
		}
		if (exception instanceof SocketException) {
			return true;	
		}	
		if (exception instanceof SocketTimeoutException) {
			return true;	
		}		
		// Any other IOException is retried only when the request carries no body, such as GET.
		HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		if ((request instanceof HttpEntityEnclosingRequest)) {
			return false;
		}
		return true;
	}
}
