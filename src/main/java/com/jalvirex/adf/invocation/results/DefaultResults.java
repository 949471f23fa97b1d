package com.jalvirex.adf.invocation.results;

import com.jalvirex.adf.core.Results;
import com.jalvirex.adf.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultResults implements Results {
	private JSONArray rows=null;
	private int position=-1;
	private String errorInfo;
	private int errorNo;
	public DefaultResults(String jsonStr){
		try {
			JSONObject object=new JSONObject(jsonStr);
			errorNo=object.getInt("errorNo");
			errorInfo=object.getString("errorInfo");
			if(object.has("results"))
					rows=object.optJSONArray("results");
				
		} catch (JSONException e) {
			Logger.info(this.getClass(),"results无法解析为数组",e);
		}
		
	}
	/**
	 * 根据行坐标获得相应的值
	 * @param i坐标
	 * @return 相应的JSONObject
	 */
	private JSONObject getJsonRow(int i){
		JSONObject jsonObject=null;
		try {
			if(i>=0&&rows!=null){
				jsonObject=rows.getJSONObject(i);	
			}else{
				jsonObject=new JSONObject();
			}
		} catch (JSONException e) {
			Logger.info(this.getClass(),"该下标对应的值不存在",e);
			jsonObject=new JSONObject();
		}
		return jsonObject;
	}
	/**
	 * 获取前标记行，key对应列的字符串
	 * @param key
	 * @return String 字符串
	 */
	@Override
	public String getString(String key) {
		return getJsonRow(position).optString(key, null);
	}
	/**
	 * 获取前标记行，key对应列的整数
	 * @param key
	 * @return Integer 整数
	 */
	@Override
	public Integer getInt(String key) {
		return getJsonRow(position).optInt(key, -1);
	}
	/**
	 * 获取前标记行，key对应列的浮点数
	 * @param key
	 * @return Double 浮点数
	 */
	@Override
	public Double getDouble(String key) {
		return getJsonRow(position).optDouble(key, -1);
	}
	/**
	 * 获取前标记行，key对应列的布尔数
	 * @param key
	 * @return Boolean 布尔数
	 */
	@Override
	public boolean getBoolean(String key) {
		return getJsonRow(position).optBoolean(key, false);
	}
	/**
	 * 获取前标记行，key对应列JSONObject
	 * @param key
	 * @return Object 对象
	 */
	@Override
	public Object getObject(String key) {
		return getJsonRow(position).opt(key);
	}
	/**
	 * 标记下一行
	 * @return Boolean 是否存在这样一行
	 */
	@Override
	public boolean next() {
		boolean hasNext=false;
		position++;
		if(position<this.getRowCount()){
			hasNext=true;
		}else{
			hasNext=false;
			position=-1;
		}
		return hasNext;
	}
	/**
	 * 获取RESULTS的所有行
	 * @return int 返回总行数
	 */
	@Override
	public int getRowCount() {
		return rows==null?0:rows.length();
	}
	/**
	 * 获取某一行的对应Map映射
	 * @param rowIndex int
	 * @return Map 相应Map
	 */
	@Override
	public Map getRowMap(int rowIndex) {
		Map map=new HashMap();
		JSONObject object=getJsonRow(rowIndex);
		Iterator<String> iterator=object.keys();
		while(iterator.hasNext()){
			String key=iterator.next();
			map.put(key, object.opt(key));
		}
		return map;
	}
	/**
	 * 已废弃，始终返回null
	 * @return Iterator
	 */
	@Override
	@Deprecated
	public Iterator getIterator() {
		return null;
	}
	/**
	 * 返回错误信息
	 * @return String 错误信息
	 */
	@Override
	public String getErrorInfo() {
		return errorInfo;
	}
	/**
	 * 返回错误号
	 * @return int 错误号
	 */
	@Override
	public int getErrorNo() {
		return errorNo;
	}
	
	@Override
	public void reset(){
		position=-1;
	}

}
