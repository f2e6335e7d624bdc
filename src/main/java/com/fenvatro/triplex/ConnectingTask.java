/*
 * Runnable that sets the activity's sync status to CONNECTING when run.
 */
package com.fenvatro.triplex;

class ConnectingTask implements Runnable {
	final TriplexActivity activity;

	ConnectingTask(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setSyncStatus(ConnectionState.CONNECTING);
	}
}
