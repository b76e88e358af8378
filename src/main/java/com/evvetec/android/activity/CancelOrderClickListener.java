/*
 * On tap, asks the user to confirm cancelling the order. Only the positive button runs
 * CancelOrderConfirmListener; the Back button just closes the dialog.
 */
package com.evvetec.android.activity;

import android.app.AlertDialog;
import android.view.View;

import com.evvetec.android.R;

final class CancelOrderClickListener implements View.OnClickListener {
	/**
	 * Package-visible so CancelOrderConfirmListener can reach the order and context through this
	 * listener.
	 */
	OrderDetailActivity activity;

	CancelOrderClickListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.cancel_order_confirm)
				.setMessage(R.string.cancel_order_warm_tips)
				.setNegativeButton(R.string.back, null)
				.setPositiveButton(R.string.ok, new CancelOrderConfirmListener(this));  
		AlertDialog dialog =  builder.create(); 
		dialog.show();
	}
}
