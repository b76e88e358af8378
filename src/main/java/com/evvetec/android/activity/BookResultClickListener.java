/*
 * Runs the booking result activity's handleClose step and then finishes that activity when the
 * bound view is clicked.
 */
package com.evvetec.android.activity;

import android.view.View;

final class BookResultClickListener implements View.OnClickListener {

	private BookResultActivity activity;
	
	BookResultClickListener(BookResultActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		activity.handleClose();
		activity.finish();
	}

}
