/*
 * Handler bound to the main looper that passes every message to the given callback, so messages
 * sent from any thread are handled on the UI thread.
 */
package com.qq.e.o.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {
	public interface MessageCallback {
		void handleMessage(Message msg);
	}

	private final MessageCallback callback;

	public MessageHandler(MessageCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.handleMessage(msg);
	}
}
