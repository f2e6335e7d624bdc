package com.fenvatro.triplex;

class UiMessageHandler extends RequestThread {

	final TriplexActivity activity2;

	UiMessageHandler(TriplexActivity activity2,TriplexActivity activity) {
		super(activity);
		this.activity2 = activity2;
	}

	@Override
	protected void onResponse(String response) {
		activity2.runOnUiThread(new ShowMessageTask(activity2, response));
	}

	@Override
	protected void onRequestStart(final String request) {
		activity2.runOnUiThread(activity2.idleTask);
	}

	@Override
	protected void onError(String message) {
		activity2.refreshAfterError(message);
	}
}
