/*
 * Implements the framework's service invoker over HTTP by delegating to RawHttpClient. Synchronous
 * calls fetch raw bytes by GET or POST, decode them to text and build a result object of the
 * configured class from that text by reflection. Asynchronous calls pass the request and observer
 * to RawHttpClient's async methods and return at once.
 */
package app.http;

import com.jalvirex.adf.core.Callbacks;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.Results;
import com.jalvirex.adf.core.ServiceInvoker;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;

import app.util.CommonUtil;
import app.util.ReflectionUtil;

/****
 * http协议请求调用接口
 */
public class HttpInvoker implements ServiceInvoker {

	private RawHttpClient rawClient = null;
	
	/**
	 * Instantiated by name with the decoded response text as constructor argument; DefaultResults
	 * when not given.
	 */
	private Class  resultClass = null;
	
	public  HttpInvoker(Class resultClass){
		rawClient = new RawHttpClient();
		this.resultClass = resultClass;
	}
	
	public HttpInvoker(){
		this(DefaultResults.class);
	}
	@Override
	public Results invoke(String uri, Parameter parameter,int method) {
		Logger.info("同步HTTP 请求"+" "+" URL:["+uri+"]"+" METHOD:["+(method==HttpClientFactory.METHOD_GET?"GET":"POST")+"]");
		Logger.info(HttpInvoker.class.getName()+"请求参数:["+parameter.toString()+"]");
		byte[] data = null;
		// A method code other than METHOD_POST or METHOD_GET sends no request and leaves data
		// null.
		if(method == HttpClientFactory.METHOD_POST){
			data = rawClient.post(uri, parameter);	
		}else if(method == HttpClientFactory.METHOD_GET){
			data = rawClient.get(uri,parameter);			
		}
		String content = CommonUtil.decodeBytes(data);
		Logger.info(RawHttpClient.class, "返回结果:  "+content);
		
		return (Results)ReflectionUtil.createWithArgs(resultClass.getName(),content);
	}

	@Override
	public void invokeAsync(String uri, Parameter parameter, int method,
			Callbacks observer) {
		Logger.info("异步HTTP请求"+" "+" URL:["+uri+"]"+" METHOD:["+(method==HttpClientFactory.METHOD_GET?"GET":"POST")+"]");
		Logger.info(Parameter.class.getName()+"请求参数:["+parameter.toString()+"]");
		if(method == HttpClientFactory.METHOD_POST){
			// The observer must implement AsyncCallback or this cast throws ClassCastException;
			// unknown method codes send nothing.
			rawClient.postAsync(uri, parameter, (AsyncCallback)observer);
		}else if(method == HttpClientFactory.METHOD_GET){	
			rawClient.getAsync(uri, parameter, (AsyncCallback)observer);
		}

	}

}
