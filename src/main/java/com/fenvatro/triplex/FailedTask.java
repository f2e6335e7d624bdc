/*
 * Runnable that sets the activity's sync status to FAILED when run.
 */
package com.fenvatro.triplex;

class FailedTask implements Runnable {
	final TriplexActivity activity;

	FailedTask(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setSyncStatus(ConnectionState.FAILED);
	}
}
