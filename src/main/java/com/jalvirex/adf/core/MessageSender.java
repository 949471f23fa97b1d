package com.jalvirex.adf.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvirex.adf.log.Logger;

public class MessageSender {
	private Handler handler;
	public MessageSender(Handler handler){
		this.handler=handler;
	}
	/**
	 * 发送消息
	 * @param what What its an action
	 * @param data Data for this action
	 * @param callback CallBack after message
	 */
	public void sendMessage(int what,Bundle data,Callbacks.ContextCallback callback){
		Message msg=handler.obtainMessage(what, callback);
		msg.setData(data);
		msg.sendToTarget();
		Logger.info("");
	}
}
