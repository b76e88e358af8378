/*
 * Handles a tap on a time slot. It drops the serve-immediately choice, stores the slot's hour and
 * minute, and shows the traffic subsidy for slots at or after defaultTimeIndex.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 服务时间选项监听器。
 * 
 */
final class ServiceTimeSlotClickListener implements AdapterView.OnItemClickListener {
	
	private SelectServiceTimeActivity activity;
	
	ServiceTimeSlotClickListener(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// 取消立即服务
		activity.instantCheckBox.setChecked(false);
		// 切割预约时间
		String time = (String)activity.timeList.get(position);
		// Each timeList entry must contain a colon, or times[1] is out of range. For example,
		// "14:30" gives hour "14" and minute "30".
		String[] times = time.split(":");
		// 记录预约时间
		activity.orderHour = times[0];
		activity.orderMinute = times[1];
		// 从指定时段起显示交通补贴
		if (position >= activity.defaultTimeIndex) {
			activity.subsidyView.setVisibility(View.VISIBLE);
			activity.trafficSubsidy = true;
		} else {
			activity.subsidyView.setVisibility(View.GONE);
			activity.trafficSubsidy = false;
		}
	}

}
