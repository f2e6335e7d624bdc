/*
 * Routes RequestThread callbacks like ActivityMessageHandler, except that a response goes to the
 * activity's handleLeaderResponse through ShowMessageTask; a request start posts idleTask, and an
 * error calls refreshAfterError directly.
 */
package com.fenvatro.triplex;

class UiMessageHandler extends RequestThread {

	UiMessageHandler(TriplexActivity activity) {
		super(activity);
	}

	@Override
	protected void onResponse(String response) {
		activity.runOnUiThread(new ShowMessageTask(activity, response));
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
