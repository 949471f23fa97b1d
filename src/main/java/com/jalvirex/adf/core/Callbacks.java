/*
 * Declares the callback contracts, some of which carry an error number with a result Bundle.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

public interface Callbacks {
	public interface ContextCallback{
		public void onResult(Context context,int errorNo, Bundle result);
	}
	public interface TaskCallback {
		public void execute(MessageSender sender);
	}
	public void dispatch(Object... tasks);
}
