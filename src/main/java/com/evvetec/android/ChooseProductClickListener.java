/*
 * Opens the product chooser for the product type of an order row. A click starts
 * ChooseProductActivity from the adapter's activity, passing the type id as the "id" extra, and
 * plays the slide-in transition.
 */
package com.evvetec.android;

import android.content.Intent;
import android.view.View;

import com.evvetec.android.activity.ChooseProductActivity;

final class ChooseProductClickListener implements View.OnClickListener {

	private OrderListAdapter adapter;
	
	private String productId;


	public ChooseProductClickListener(OrderListAdapter adapter,String id) {
		this.adapter = adapter;
		this.productId = id;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(adapter.activity, ChooseProductActivity.class);
		i.putExtra("id", productId);
		adapter.activity.startActivity(i);
		adapter.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
}
