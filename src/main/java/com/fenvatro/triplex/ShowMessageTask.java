/*
 * Carries one response string from UiMessageHandler onto the UI thread and passes it to the
 * activity's handleLeaderResponse.
 */
package com.fenvatro.triplex;

class ShowMessageTask implements Runnable {
	final TriplexActivity activity;
	private final String response;

	public ShowMessageTask(TriplexActivity activity, String response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		activity.handleLeaderResponse(response);
	}
}
