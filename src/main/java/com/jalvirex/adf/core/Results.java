/*
 * Serializable contract for row-based results: typed getters by key, row access by index or
 * iterator, next/reset stepping, and a row count with error number and text.
 */
package com.jalvirex.adf.core;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public interface Results extends Serializable{

	public String getString(String key);
	
	public Integer getInt(String key);
	
	public Double getDouble(String key);
	
	public boolean getBoolean(String key);
	
	public Object getObject(String key);
	
	public Map getRowMap(int rowIndex);
	public Iterator getIterator();
	
	public boolean next();
	
	public void reset();
	
	public int getRowCount();
	
	public String getErrorInfo();
	
	public int getErrorNo();
}
