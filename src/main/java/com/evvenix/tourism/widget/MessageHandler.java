/*
 * Handler bound to the main looper, so messages sent from any thread are handled on the UI thread
 * by a subclass or by the callback.
 */
package com.evvenix.tourism.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main thread, so work threads can hand results to the screen by message code.
 */
public class MessageHandler extends Handler {

	public MessageHandler() {
		super(Looper.getMainLooper());
	}

	public MessageHandler(Callback callback) {
		super(Looper.getMainLooper(), callback);
	}

	/**
	 * Sends an empty message with the given code.
	 */
	public boolean sendMessage(int what) {
		// Returns false if the message could not be queued, as sendEmptyMessage does.
		return sendEmptyMessage(what);
	}
}
