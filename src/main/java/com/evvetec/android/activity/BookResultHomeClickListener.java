/*
 * On click, opens MainActivity with the extra "op" set to 20, then finishes this result screen.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.view.View;

/**
 * 返回首页的事件监听器。
 * 
 */
final class BookResultHomeClickListener implements View.OnClickListener {

	private BookResultActivity activity;
	
	BookResultHomeClickListener(BookResultActivity bookingResultActivity) {
		
		this.activity = bookingResultActivity;
	}
	
	public final void onClick(View view) {
		
		Intent intent = new Intent();
		intent.putExtra("op", 20);
		intent.setClass(activity.getApplicationContext(), MainActivity.class);
		// NEW_TASK together with CLEAR_TASK starts MainActivity in an emptied task, so Back cannot
		// return to the booking screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

}
