/*
 * Handles a tap on a service day. It stores the day's index, date, timestamp and weekday, and
 * decides whether the serve-immediately box is offered. It then clears any previous time choice so
 * that a slot from another day cannot remain selected.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 服务日选项监听器。
 * 
 */
final class ServiceTimeItemClickListener implements AdapterView.OnItemClickListener {

	private SelectServiceTimeActivity activity;
	
	ServiceTimeItemClickListener(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity;
	}
	
	public final void onItemClick(AdapterView parent, View view, final int position, long id) {
		
		// dayDates, dayTimestamps and weekDays are all indexed by position, so each must
		// cover every day shown.
		activity.selectedDayIndex = position;
		activity.orderDay = (String)activity.dayDates.get(position);
		activity.dayTimestamp = (String)activity.dayTimestamps.get(position);
		activity.dayOfWeek = (String)activity.weekDays.get(position);
		// 立即服务是否可用
		if (position == 0 && activity.currentHour < 22 && activity.currentHour >= 9) {
			activity.instantCheckBox.setEnabled(true);
			activity.instantCheckBox.setVisibility(View.VISIBLE);
		} else {
			activity.instantCheckBox.setEnabled(false);
			activity.instantCheckBox.setVisibility(View.GONE);
		}
		// 清空服务时间选项
		activity.instantCheckBox.setChecked(false);
		activity.orderHour = null;
		activity.timeGrid.clearChoices();
		// The grid is notified so its rows rebind against the new selectedDayIndex's availability.
		activity.timeAdapter.notifyDataSetChanged();
	}

}
