/*
 * Builds Apache HttpClient instances configured from ConfigStore values and keeps one of them as a
 * process-wide shared client together with its cookie store. getSharedClient builds the shared
 * client on first use; createClient always builds a new one and, when asked, replaces the shared
 * client and cookie store. Every client gets HTTP/1.1, the given content charset, timeouts and
 * pool limits from the "http" config section, a thread-safe connection pool and the single shared
 * RetryHandler. HTTPS uses EasySslSocketFactory when the "system" isDebug flag is set, otherwise
 * HttpClient's standard SSL factory.
 */
package app.http;

import com.jalvirex.adf.tools.ConfigStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HttpClient对象的创建
 */
public final class HttpClientFactory {
	
	/**
	 * Method codes that HttpInvoker compares against to choose POST or GET.
	 */
	public final static int METHOD_POST=1;
	
	public final static int METHOD_GET=0;
	
	/**
	 * Set by getSharedClient on first call or by createClient with isShared true.
	 */
	private static HttpClient sharedClient = null;
	
	/**
	 * Always the cookie store of sharedClient, so cookies set by shared requests are readable
	 * here.
	 */
	private static CookieStore cookieStore = null;
	
	/**
	 * One instance is attached to every client built, since it holds only a read-once retry limit.
	 */
	private static HttpRequestRetryHandler retryHandler = new RetryHandler();

	/**
	 * HttpClientFactory默认构造函数
	 */
	private HttpClientFactory() {}
	/**
	 * 取得共享HttpClient对象
	 * @param charset 字符集
	 */
	public static synchronized HttpClient getSharedClient(String charset) {
		// The charset only matters on the first call; later calls return the existing client
		// whatever charset they pass.
		if (sharedClient == null) {	
			sharedClient = buildClient(charset);
            // The cast holds because buildClient always returns a DefaultHttpClient.
            cookieStore=((org.apache.http.impl.client.DefaultHttpClient)sharedClient).getCookieStore();			
		}
		return sharedClient;
	}
	/**
	 * 生成HttpClient对象
	 * @param charset 字符集
	 * @param isShared 生成的对象是否作为共享对象
	 */
	public static HttpClient createClient(String charset,boolean isShared) {
		// Unlike getSharedClient this method is not synchronized, and with isShared true it
		// replaces the client later callers of getSharedClient receive.
		DefaultHttpClient client = buildClient(charset);
		if (isShared){
			sharedClient = client;
			cookieStore=client.getCookieStore();
		}
		return client;
	}

	/**
	 * 创建HttpClient对象
	 * @param charset 字符集
	 */
	private static DefaultHttpClient buildClient(String charset) {
        // Each call creates its own params, scheme registry and connection pool, so clients never
        // share connections.
        HttpParams mHttpParams = new BasicHttpParams();
        //设置httpclient版本
        HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
        //设置httpclient内容字符集，用于Post请求
        HttpProtocolParams.setContentCharset(mHttpParams,charset);
              
        //设置期待继续握手
        HttpProtocolParams.setUseExpectContinue(mHttpParams, true);

        HttpProtocolParams
        .setUserAgent(
                        mHttpParams,
                        "Mozilla/5.0("
                                        + "Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        //设置链接超时时间
        HttpConnectionParams.setConnectionTimeout(mHttpParams, ConfigStore.getIntConfigValue("http", "CONNECTION_TIMEOUT"));
        //设置响应超时时间
        HttpConnectionParams.setSoTimeout(mHttpParams, ConfigStore.getIntConfigValue("http", "REQUEST_TIMEOUT"));
        //设置从连接池中获取连接的超时时间
        ConnManagerParams.setTimeout(mHttpParams, ConfigStore.getIntConfigValue("http", "WAIT_TIMEOUT"));
        //设置最大的连接数
        ConnManagerParams.setMaxTotalConnections(mHttpParams, ConfigStore.getIntConfigValue("http", "MAX_CONNECTION"));
        //设置到某个链接的最大连接数
        ConnManagerParams.setMaxConnectionsPerRoute(mHttpParams, new ConnPerRouteBean(ConfigStore.getIntConfigValue("http", "MAX_LINK_ROUTE")));

        //设置支持httpClient的支持的协议
        SchemeRegistry mSchemeRegistry = new SchemeRegistry();
        //设置注册Http流
        mSchemeRegistry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
        //调试模式下使用 EasySslSocketFactory
        if(ConfigStore.getBooleanConfigValue("system", "isDebug")){
        	 // Debug builds use the platform default trust settings through EasySslSocketFactory.
        	 mSchemeRegistry.register(new Scheme("https", new EasySslSocketFactory(), 443));
        }else{
        	 mSchemeRegistry.register(new Scheme("https",
        			 SSLSocketFactory.getSocketFactory(), 443));
        }
        //使用线程安全的连接管理器
        ClientConnectionManager mClientConnectionManager = new ThreadSafeClientConnManager(
                        mHttpParams, mSchemeRegistry);
        // The client uses the pooled manager built above, so it can serve requests from several
        // threads.
        DefaultHttpClient dclient=new DefaultHttpClient(mClientConnectionManager,
                        mHttpParams);
        //设置retry机制
        dclient.setHttpRequestRetryHandler(retryHandler);
		return dclient;
	}
	
	/**
	 * Returns null until a shared client has been created by either factory method.
	 */
	public static CookieStore getCookieStore(){
		return cookieStore;
	}

}
