package com.evvetec.android.activity;

import java.util.TimerTask;

final class CheckUpdateTask extends TimerTask {
	private MainActivity activity;

	CheckUpdateTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.backPressedOnce = false;
	}
}
