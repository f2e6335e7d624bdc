/*
 * Carries one response string to the activity's handleSyncResponse, packaged as a task that can be
 * posted to another thread.
 */
package com.fenvatro.triplex;

class ResponseRunnable implements Runnable {

	private final String response;
	final TriplexActivity activity;

	public ResponseRunnable(TriplexActivity activity, String response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		activity.handleSyncResponse(response);
	}
}
