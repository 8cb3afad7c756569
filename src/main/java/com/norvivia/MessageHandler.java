/*
 * Forwards each message to the registered listener, with the handler itself as the sender; when no
 * listener is set, the message gets only the base Handler handling.
 */
package com.norvivia;

import android.os.Handler;
import android.os.Message;

/**
 * 简要描述：自定义Handler，将收到的消息回调给监听器
 */
public class MessageHandler extends Handler {
	private OnMessageHandlerListener messageHandlerListener;

	public  Object object;

	public void setOnMessageHandlerListener(OnMessageHandlerListener value) {
		messageHandlerListener = value;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (messageHandlerListener != null) {
			messageHandlerListener.OnMessageHandler(this, msg);
		}
	}
}
