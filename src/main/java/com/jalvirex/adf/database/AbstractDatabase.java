/*
 * Base class for SQLite access through a DatabaseOpenHelper, with every method synchronized on the
 * instance. Writes must be bracketed: beginTransaction opens a writable database and starts a
 * transaction, execute runs statements on it, and finishTransaction commits and closes it. query
 * either reuses the currently open database or, with autoClose, opens and closes its own.
 */
package com.jalvirex.adf.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.adf.log.Logger;

public abstract class AbstractDatabase {
	private DatabaseOpenHelper helper;
	/**
	 * Null until beginTransaction or an autoClose query assigns it, so calling execute or
	 * finishTransaction first throws NullPointerException.
	 */
	private SQLiteDatabase database;
	public AbstractDatabase(Context context){
		helper=new DatabaseOpenHelper(context);
	}
	/**
	 * 在执行增删改操作前首先调用开启数据库事务
	 */
	synchronized public void beginTransaction(){
		database=helper.getWritableDatabase();
		database.beginTransaction();
		Logger.info(this.getClass(),"");
	}
	/**
	 * 执行完增删改操作后调用，提交事务,关闭数据库
	 */
	synchronized public void finishTransaction(){
		// Without this mark, endTransaction would roll back every statement run since
		// beginTransaction.
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
		Logger.info(this.getClass(),"数据库已关闭");
	}
	/**
	 * 对数据库执行增删改操作
	 * @param sql sql语句
	 * @param objects sql语句是占位符参数值
	 */
	synchronized protected void execute(String sql,Object[] objects){
		database.execSQL(sql, objects);
	}
	/**
	 * 根据sql语句查询数据库
	 * @param sql sql语句
	 * @param objects sql语句是占位符参数值
	 * @param autoClose 是否自动打开并关闭数据库
	 * @return 查询的结果记录
	 */
	synchronized protected Record query(String sql,String[] objects,boolean autoClose){
		if(autoClose){
			database=helper.getWritableDatabase();
		}
		Cursor cursor=database.rawQuery(sql, objects);
		// Rows are copied into the Record here, so the cursor can be closed before returning.
		Record record=new Record(cursor);
		cursor.close();
		if(autoClose){
			database.close();
		}
		return record;
	}
	
}
