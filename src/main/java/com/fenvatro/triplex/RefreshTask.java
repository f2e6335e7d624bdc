/*
 * Runnable that calls the activity's retryLevel when run.
 */
package com.fenvatro.triplex;

class RefreshTask implements Runnable {
	final TriplexActivity activity;

	RefreshTask(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.retryLevel();
	}
}
