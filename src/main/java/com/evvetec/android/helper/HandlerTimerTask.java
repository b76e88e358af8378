/*
 * Timer task that, on each run, sends an empty message with the given code to a Handler, which
 * handles it on its own looper.
 */
package com.evvetec.android.helper;

import android.os.Handler;

import java.util.TimerTask;

public final class HandlerTimerTask extends TimerTask {

	private Handler handler;
	private int message;

	public HandlerTimerTask(Handler handler, int message) {
		super();
		this.handler = handler;
		this.message = message;
	}

	@Override
	public final void run() {
		this.handler.sendEmptyMessage(message);
	}

}
