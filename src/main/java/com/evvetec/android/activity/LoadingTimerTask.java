/*
 * Polls the loading state on each timer run and opens MainActivity once both loads finish or the
 * wait runs out.
 */
package com.evvetec.android.activity;

import android.content.Intent;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {

	private LoadingActivity activity;
	private int count = 2; // Stops waiting for the loads once the task has run twice
	
	LoadingTimerTask(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		count += 1;
		// && binds before ||, so this waits for both loads or for the count to reach 4. Starting
		// at 2, the first run gives 3 and the second run gives 4.
		if (activity.bannerLoaded && activity.productLoaded || count >= 4) {
			
			Intent intent = new Intent(activity,
					MainActivity.class);		
			// The success flags pass on as extras, so a timeout still reports whichever load had
			// failed or not yet finished as false.
			intent.putExtra("loading_banner_succeed", activity.bannerSucceed);
			intent.putExtra("loading_product_succeed", activity.productSucceed);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			
			activity.startActivity(intent);
			// Cancelling the timer stops further runs, so MainActivity is not started a second
			// time.
			activity.timer.cancel();
		}
	}
}
