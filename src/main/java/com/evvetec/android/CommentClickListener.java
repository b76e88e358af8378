/*
 * Starts CommentActivity for one order row when its appraise button is clicked. It passes the type
 * id as "typeid" and the order number as "order_number", then applies the slide-right-in
 * transition on the adapter's activity.
 */
package com.evvetec.android;

import android.content.Intent;
import android.view.View;

import com.evvetec.android.activity.CommentActivity;

final class CommentClickListener implements View.OnClickListener {

	private OrderListAdapter adapter;
	
	private String typeId;
	
	private String orderNumber;

	public CommentClickListener(OrderListAdapter adapter,String typeId,String orderNumber) {
		this.adapter = adapter;
		this.typeId = typeId;
		this.orderNumber = orderNumber;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(adapter.activity, CommentActivity.class);
		i.putExtra("typeid", typeId);
		i.putExtra("order_number", orderNumber);
		adapter.activity.startActivity(i);
		adapter.activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}
}
