package com.fenvatro.triplex;

class PollTask implements Runnable {
	final DelayedPoller poller;

	PollTask(DelayedPoller poller) {
		this.poller = poller;
	}

	@Override
	public void run() {
		// retry in a second while the game is not created yet
		if (poller.paramsPageClient.activity.game == null) {
			poller.handler.postDelayed(poller, 1000L);
			return;
		}
		poller.paramsPageClient.activity.openLevelCode(poller.paramsPageClient.activity.storedLevelCode,false);
	}
}
