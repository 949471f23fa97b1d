package com.jalvirex.adf.core;

public interface ServiceInvoker {
	/**
	 * 同步访问远程服务
	 * @param path 远程服务路径
	 * @param parameters 参数
	 * @param timeout 超时时间
	 */
	public Results invoke(String path,Parameter parameters,int timeout);
	/**
	 * 异步访问远程服务
	 * @param path 远程服务路径
	 * @param parameters 参数
	 * @param timeout 超时时间
	 * @param callback 回调方法
	 */
	public void invokeAsync(String path,Parameter parameters,int timeout,Callbacks callback);
}
