/*
 * Runnable that opens level code "1:0:0" with the same true flag that the options dialog uses.
 */
package com.fenvatro.triplex;

class SelectDefaultTask implements Runnable {
	final TriplexActivity activity;

	SelectDefaultTask(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.openLevelCode("1:0:0", true);
	}
}
