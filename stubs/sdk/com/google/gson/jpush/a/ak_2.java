/*
 * Stand-in for the JsonReaderInternalAccess of the Gson copy bundled in the JPush SDK (obfuscated as
 * com.google.gson.jpush.a.ak_2; not served here): a(reader) promotes a name to a value.
 */
package com.google.gson.jpush.a;

import com.google.gson.jpush.c.a_2;

import java.io.IOException;

public abstract class ak_2 {

	public abstract void a(a_2 reader) throws IOException;
}
