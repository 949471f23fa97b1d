/*
 * SQLiteOpenHelper whose database name and version come from the "database" config section,
 * falling back to built-in defaults. On first creation it obtains DDL statements by reflection
 * from a configured class and executes them in array order. Upgrades do nothing.
 */
package com.jalvirex.adf.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.CommonUtil;
import app.util.ReflectionUtil;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

public class DatabaseOpenHelper extends SQLiteOpenHelper{
	private static int version=1;
	private static String databaseName="jalvirex.db";
	static{
		// Only a positive configured VERSION is used, so a value of 0 or -2 keeps version 1.
		version=(ConfigStore.getIntConfigValue("database","VERSION")>0)?ConfigStore.getIntConfigValue("database","VERSION"):version;
		// An empty DATABASE_NAME keeps the default name.
		databaseName=CommonUtil.isEmpty(ConfigStore.getConfigValue("database","DATABASE_NAME"))?databaseName:ConfigStore.getConfigValue("database","DATABASE_NAME");
	}
	public DatabaseOpenHelper(Context context){
		super(context, databaseName, null, version);
		Logger.info(this.getClass(),""+databaseName);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String className=ConfigStore.getConfigValue("database","CREATE_DB_CLASS");
		if(CommonUtil.isEmpty(className)){
			Logger.info(this.getClass(),"数据库脚本没有配置");
			return;
		}
		Logger.info(this.getClass(),"");
		// The reflective call must return a String[]; anything else fails here with
		// ClassCastException.
		String[] ddls=(String[]) ReflectionUtil.invokeInstanceMethod(className, new Object[0]);
		// A null or empty array leaves the new database without tables.
		if(ddls!=null&&ddls.length>0)
			for(int i=0;i<ddls.length;i++){
				db.execSQL(ddls[i]);
			}
	}
	/**
	 * Raising VERSION only records the new number, because no schema change runs on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
