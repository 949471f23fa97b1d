/*
 * Maps four logging levels to the matching android.util.Log priority codes, which getCode returns.
 */
package com.jalvirex.adf.log;

import android.util.Log;

/**
 * 日志级别
 *
 */
public enum LoggerLevel
{
	INFO(Log.INFO), DEBUG(Log.DEBUG), WARN(Log.WARN), ERROR(Log.ERROR);

	private final int code;

	private LoggerLevel(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
