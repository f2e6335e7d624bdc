package com.fenvatro.triplex;

class ActivityMessageHandler extends RequestThread {

	final TriplexActivity activity3;

	ActivityMessageHandler(TriplexActivity activity3,TriplexActivity activity) {
		super(activity);
		this.activity3 = activity3;
	}

	@Override
	protected void onResponse(String response) {
		activity3.runOnUiThread(new ResponseRunnable(activity3, response));
	}

	@Override
	protected void onRequestStart(final String request) {
		activity3.runOnUiThread(activity3.idleTask);
	}

	@Override
	protected void onError(String message) {
		activity3.refreshAfterError(message);
	}
}
