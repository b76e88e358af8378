/*
 * Adapter for the service-day strip, over a day list passed in at construction. Each row shows the
 * day's text. The right-hand divider is shown only on the last day.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

import java.util.List;

/**
 * 服务日Adapter。
 * 
 */
final class ServiceDayAdapter extends BaseAdapter {

	private SelectServiceTimeActivity activity;
	
	private List items;
	
	public ServiceDayAdapter(SelectServiceTimeActivity selectServiceTimeActivity, List items){
		
		this.activity = selectServiceTimeActivity; 
		this.items = items;
	}
	
	public final int getCount() {
		
		// items must be non-null, since the constructor does not check it.
		return this.items.size();
	}

	public final Object getItem(int position) {
		
		return position;
	}

	public final long getItemId(int position) {
		
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated each time. The right line is only ever set to visible, never
		// hidden, so reusing a convertView could leave it shown on other days.
		convertView = activity.getLayoutInflater().inflate(R.layout.item_service_day, null);
		
		View rightLineView = convertView.findViewById(R.id.lineRightDayView);
				
		TextView itemText = (TextView) convertView.findViewById(R.id.serviceDayText);
		itemText.setText((CharSequence)this.items.get(position));
		
		// Example: with 6 days, only position 5 gets the right divider.
		if (position == this.items.size()-1) {
			rightLineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

}
