/*
 * Adapter for the time-slot grid. Slot labels come from activity.timeList. Availability comes from
 * the list in activity.freeTimeLists at selectedDayIndex, which holds "true"/"false" strings that
 * match timeList by position. Unavailable slots get the forbidden background and report isEnabled
 * false. Divider lines assume four columns: a top line on the first row, and a right line at the
 * end of each row and on the last slot.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvetec.android.R;

import java.util.ArrayList;

/**
 * 服务时间Adapter。
 * 
 */
final class ServiceTimeAdapter extends BaseAdapter {

	private SelectServiceTimeActivity activity;
	
	public ServiceTimeAdapter(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity; 
	}
	
	public final int getCount() {
		
		// The count follows timeList, so each day's free list must have at least as many entries
		// as timeList.
		return activity.timeList.size();
	}

	public final Object getItem(int position) {
		
		return position;
	}

	public final long getItemId(int position) {
		
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are always inflated fresh. The background and line changes below are only ever
		// applied, never undone, so a reused row would keep them.
		convertView = activity.getLayoutInflater().inflate(R.layout.item_service_time, null);
		
		TextView itemText = (TextView) convertView.findViewById(R.id.serviceTimeText);
		View topLineView = convertView.findViewById(R.id.lineTopView);
		View rightLineView = convertView.findViewById(R.id.lineRightView);
		
		String time = (String)activity.timeList.get(position);
		itemText.setText(time);
		
		ArrayList<String> tempList = (ArrayList<String>)(activity.freeTimeLists.get(activity.selectedDayIndex));
		// Boolean.parseBoolean returns true only for "true", ignoring case. Any other text,
		// including null, marks the slot forbidden.
		if (!Boolean.parseBoolean(tempList.get(position))) {
			itemText.setBackgroundResource(R.drawable.shape_item_bg_forbidden);
		}
		
		// Example: positions 0 to 3 form the first row of four and get a top line.
		if (position/4 == 0) {
			topLineView.setVisibility(View.VISIBLE);
		}
		
		// Example: position 7, where 7 % 4 is 3, ends a row of four and gets a right line.
		if (position%4 == 3) {
			rightLineView.setVisibility(View.VISIBLE);
		}
		
		// The last slot also gets a right line even when its row is short. With 10 slots, position
		// 9 gets one.
		if (activity.timeList.size() == (position+1))
		{
			rightLineView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * 列表项是否可用。
	 * 
	 * @param position 列表项位置
	 */
	public final boolean isEnabled(int position){
		
		// Because this returns false for unavailable slots, the grid rejects taps on them and
		// ServiceTimeSlotClickListener is not called for those positions.
		ArrayList<String> tempList = (ArrayList<String>)(activity.freeTimeLists.get(activity.selectedDayIndex));
		return Boolean.parseBoolean(tempList.get(position));
	}
	
}
