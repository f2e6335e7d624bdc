/*
 * Fetches each queued message's URL on the request thread, stamped with the thread's generation at
 * the moment the message is handled.
 */
package com.fenvatro.triplex;

import android.os.Handler;
import android.os.Message;

class RequestHandler extends Handler {

	final RequestThread thread;

	RequestHandler(RequestThread thread) {
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		thread.fetch(msg.obj.toString(), thread.generation);
	}
}
