/*
 * Handles clicks in the order overflow popup. Choosing the cancel-order item shows a confirmation
 * dialog whose OK button runs CancelOrderConfirmListener, which reads adapter and orderNumber from
 * this object. Back only dismisses the dialog.
 */
package com.evvetec.android;

import android.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class OrderMenuItemListener implements PopupMenu.OnMenuItemClickListener {

	final OrderListAdapter adapter;

	String orderNumber;

	public OrderMenuItemListener(OrderListAdapter adapter, String orderNumber) {
		this.adapter = adapter;
		this.orderNumber = orderNumber;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.cancleOrder:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					adapter.activity);
			builder.setTitle(R.string.cancel_order_confirm)
					.setMessage(R.string.cancel_order_warm_tips)
					.setNegativeButton(R.string.back, null)
					.setPositiveButton(R.string.ok,
							new CancelOrderConfirmListener(this));

			AlertDialog dialog = builder.create();
			dialog.show();
		}
		// Returns false in every case, so the click is reported as unhandled.
		return false;
	}
}
