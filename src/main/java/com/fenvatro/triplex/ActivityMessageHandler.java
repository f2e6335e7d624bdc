/*
 * Routes RequestThread callbacks to the activity: a response is posted to the UI thread as a
 * ResponseRunnable, a request start posts idleTask, and an error calls refreshAfterError directly
 * without posting.
 */
package com.fenvatro.triplex;

class ActivityMessageHandler extends RequestThread {

	ActivityMessageHandler(TriplexActivity activity) {
		super(activity);
	}

	@Override
	protected void onResponse(String response) {
		activity.runOnUiThread(new ResponseRunnable(activity, response));
	}

	@Override
	protected void onRequestStart(final String request) {
		activity.runOnUiThread(activity.idleTask);
	}

	@Override
	protected void onError(String message) {
		activity.refreshAfterError(message);
	}
}
