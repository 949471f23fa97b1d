package com.jalvirex.adf.database;

import android.database.Cursor;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements Serializable{
	ArrayList rows=null;
	public Record(){
		rows=new ArrayList();
	}
	public Record(Cursor cursor){
		rows=new ArrayList();
		this.fillFromCursor(cursor);
		
	}
	/**
	 * 从游标中填充数据
	 * @param cursor 结果集游标
	 */
	private void fillFromCursor(Cursor cursor){
		int columnCount=cursor.getColumnCount();
		Row row=null;
		while(cursor.moveToNext()){
			row=new Row();
			for(int i=0;i<columnCount;i++){
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			this.addRow(row);
		}
	}
	/**
	 * 向结果集添加一行
	 * @param row 要添加的行记录
	 */
	public void addRow(Row row){
		if(row!=null){
			this.rows.add(row);
		}
	}
	/**
	 * 获得第i行的数据
	 * @param i行Index
	 * @return 指定行数据
	 */
	public Row getRow(int i){
		if(i<0||i>=rows.size()){
			return null;
		}
		return (Row)rows.get(i);
	}
	/**
	 * 获得结果集的大小
	 * @return 结果集的大小
	 */
	public int size(){
		return rows.size();
	}
	/**
	 * 删除第i行
	 * @param i Index
	 */
	public void removeRow(int i){
		if(i<0||i>=rows.size()){
			return;
		}
		rows.remove(i);
	}
	/**
	 * 清空结果集数据
	 */
	public void clear(){
		rows.clear();
	}
	/**
	 * 结果集是否为空
	 * @return 结果集是否为空
	 */
	public boolean isEmpty(){
		return rows.isEmpty();
	}
}
