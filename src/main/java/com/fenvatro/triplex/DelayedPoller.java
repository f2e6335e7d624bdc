/*
 * When run, it posts PollTask to the UI thread; PollTask posts this poller again through its
 * Handler after one second for as long as the activity has no game.
 */
package com.fenvatro.triplex;

import android.os.Handler;

class DelayedPoller implements Runnable {
	final ParamsPageClient paramsPageClient;
	Handler handler;
	Runnable uiTask;


	public DelayedPoller(ParamsPageClient paramsPageClient) {
		this.paramsPageClient = paramsPageClient;
		// The Handler is bound to the looper of the thread that runs this constructor, and the
		// delayed retries run there.
		handler = new Handler();
		uiTask = new PollTask(this);
	}



	@Override
	public void run() {
		paramsPageClient.activity.runOnUiThread(uiTask);
	}
}
