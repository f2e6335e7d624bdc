/*
 * Runnable that calls the activity's clearLeader first and then sets its sync status to FAILED.
 */
package com.fenvatro.triplex;

class ResetAndFailTask implements Runnable {
	final TriplexActivity activity;

	ResetAndFailTask(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.clearLeader();
		activity.setSyncStatus(ConnectionState.FAILED);
	}
}
