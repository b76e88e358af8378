/*
 * Opens a popup menu, inflated from order_overflow_menu and anchored on the clicked overflow icon.
 * Its item clicks go to an OrderMenuItemListener that carries this row's adapter and order number.
 */
package com.evvetec.android;

import android.support.v7.widget.PopupMenu;
import android.view.View;

final class OverflowMenuListener implements View.OnClickListener {

	private OrderListAdapter adapter;
	
	private String orderNumber;

	public OverflowMenuListener(OrderListAdapter adapter, String orderNumber) {
		this.adapter = adapter;
		this.orderNumber = orderNumber;
	}

	@Override
	public final void onClick(View v) {
		// Creating the instance of PopupMenu
		PopupMenu popup = new PopupMenu(adapter.activity, v);
		// Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.order_overflow_menu, popup.getMenu());

		popup.show();
		/* Implement click listener. */
		popup.setOnMenuItemClickListener(new OrderMenuItemListener(adapter,orderNumber));
	}

}
