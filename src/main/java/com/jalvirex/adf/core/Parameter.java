package com.jalvirex.adf.core;

import app.util.CommonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Parameter implements Serializable{
	private Map values=null;
	public Parameter(){
		this.values=new HashMap();
	}
	/**
	 * 添加某键值对应的参数
	 * @param key 键
	 * @param value 值
	 */
	public void addParameter(final String key,Object value){
		if(CommonUtil.isEmpty(key)){
			return;
		}
		if(!values.containsKey(key)){
			values.put(key,value);
		}
	}
	/**
	 * 更新某键值对应的参数值，如果不存在则不修改
	 * @param key
	 * @param value
	 */
	public void updateParameter(String key,Object value){
		if(CommonUtil.isEmpty(key)){
			return;
		}
		if(values.containsKey(key)){
			values.put(key,value);
		}
	}
	/**
	 * 移除某键对应的参数
	 * @param key 键
	 * 
	 */
	public void removeParameter(String key){
		if(CommonUtil.isEmpty(key)){
			return;
		}
		values.remove(key);
	}
	/**
	 * 获取参数，如果不存在返回null
	 * @param key 键
	 * @return 返回参数，不存在返回null(如果是字符串参数，请调用getString(String key))
	 */
	public Object getParameter(String key){
		if(CommonUtil.isEmpty(key)){
			 return null;
		}
		return values.get(key);
	}
	/**
	 * 获得字符串参数值
	 * @param key 键
	 * @return 返回字符串类型的参数值,不存在返回空字符串
	 */
	public String getString(String key){
		if(CommonUtil.isEmpty(key)){
			 return "";
		}
		return (String)values.get(key);
	}
	/**
	 * 清空所有参数
	 */
	public void clear(){
		values.clear();
	}
	/**
	 * 参数集是否为空
	 * @return 返回true为空，否则反之。
	 */
	public boolean isEmpty(){
		return values.isEmpty();
	}
	/**
	 * 获取所有参数名称的数据
	 * @return 所有参数名称数组
	 */
	public String[] getNames(){
		String[] names=new String[values.size()];
		Iterator nameIt=values.keySet().iterator();
		int i=0;
		while(nameIt.hasNext()){
			names[i]=(String)nameIt.next();
			i++;
		}
		return names;
	}
	/**
	 * 获得所有参数名的迭代器
	 * @return 返回迭代器
	 */
	public Iterator getNameIterator(){
        return values.keySet().iterator();
	}
	/**
	 * 判断某个参数是否存在
	 * @param key 键
	 * @return 返回true，说明存在，否者反之。
	 */
	public boolean containsKey(String key){
		if(CommonUtil.isEmpty(key)){
			 return false;
		}
		return values.containsKey(key);
	}
	public void putAll(Map parameters){
		values.putAll(parameters);
	}
	/**
	 * 参数转化成字符串
	 * @return 返回参数集的字符串形式
	 */
	@Override
	public String toString(){
		return values.toString();
	}

}
