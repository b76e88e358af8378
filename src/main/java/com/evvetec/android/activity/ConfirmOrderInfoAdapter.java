/*
 * Lists order detail rows, pairing activity.titles with activity.values by position.
 */
package com.evvetec.android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

final class ConfirmOrderInfoAdapter extends BaseAdapter {
	
	private ConfirmOrderInfoActivity activity;
	
	ConfirmOrderInfoAdapter(ConfirmOrderInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		
		// The count comes from titles, so values needs at least as many entries.
		return activity.titles.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater minflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is ignored, so no state carries
		// over from a recycled row.
		View thisView = minflater.inflate(R.layout.item_booking_info, null);

		TextView titleTxt = (TextView) thisView
				.findViewById(R.id.infoTitleText);
		TextView contentTxt = (TextView) thisView
				.findViewById(R.id.infoContentTxt);

		// Both lists must hold CharSequence items, because each entry is cast before it is
		// displayed.
		titleTxt.setText((CharSequence) activity.titles.get(position));
		contentTxt.setText((CharSequence) activity.values.get(position));

		return thisView;
	}
	
}
