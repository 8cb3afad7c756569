/*
 * Callback that MessageHandler runs for each message, with itself as sender.
 */
package com.norvivia;

import android.os.Message;

public interface OnMessageHandlerListener {
	/**
	 * 简要描述：对handler执行回调方法
	 */
	public abstract void OnMessageHandler(Object sender, Message msg);
}
