/*
 * Stand-in for the JsonReader of the Gson copy bundled in the JPush SDK (obfuscated as
 * com.google.gson.jpush.c.a_2; not served here). Only what com.google.gson.jpush.c.b_2 uses:
 * the peeked-token state i, peek f(), column u(), path q(), and the accessors for doPeek and
 * the line number.
 */
package com.google.gson.jpush.c;

import java.io.IOException;

public abstract class a_2 {

	int i;

	protected abstract int doPeek() throws IOException;

	protected abstract int getLineNumber();

	public abstract Object f() throws IOException;

	public abstract int u();

	public abstract String q();

	static int access$3000(a_2 reader) throws IOException {
		return reader.doPeek();
	}

	static int access$3100(a_2 reader) {
		return reader.getLineNumber();
	}
}
