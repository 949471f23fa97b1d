package com.jalvirex.adf.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application holding the task scheduler that services start their tasks with.
 */
public class CoreApplication extends Application {

	private TaskScheduler scheduler;

	public synchronized TaskScheduler getScheduler() {
		if (scheduler == null) {
			scheduler = new TaskScheduler(this);
		}
		return scheduler;
	}

	/**
	 * Runs each task on a worker thread. A message the task sends reaches its ContextCallback on
	 * the main thread as onResult(context, what, data).
	 */
	public static class TaskScheduler {
		private final ExecutorService executor = Executors.newCachedThreadPool();
		private final MessageSender sender;

		public TaskScheduler(final Context context) {
			sender = new MessageSender(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					((Callbacks.ContextCallback) msg.obj).onResult(context, msg.what, msg.getData());
				}
			});
		}

		public void start(final Callbacks.TaskCallback task) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					task.execute(sender);
				}
			});
		}
	}
}
