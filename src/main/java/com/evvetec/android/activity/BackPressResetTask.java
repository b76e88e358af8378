/*
 * A timer task that clears MainActivity's backPressedOnce flag when it runs.
 */
package com.evvetec.android.activity;

import java.util.TimerTask;

final class BackPressResetTask extends TimerTask {
	private MainActivity activity;

	BackPressResetTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.backPressedOnce = false;
	}
}
