package com.telbemex.framework.common;

import app.util.CommonUtil;

import java.nio.charset.Charset;

/**
 * The form a password is sent and stored in: its MD5 digest as 32 lowercase hex digits. A value
 * already in that form is returned unchanged, so stored passwords can be passed through again.
 */
public class PasswordUtils {

	public static String encode(String password) {
		if (password.matches("[0-9a-f]{32}")) {
			return password;
		}
		return CommonUtil.md5Hex(password.getBytes(Charset.forName("UTF-8"))).toString();
	}
}
