/*
 * Reacts to checking the serve-immediately box. It clears the time-grid selection and stores the
 * marker time "100":"00". It then shows the traffic subsidy when the current time is 20:30 or
 * later. Unchecking the box changes nothing here.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 服务时间立刻服务复选框的选中监听器。
 * 
 */
final class ServiceTimeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	private SelectServiceTimeActivity activity;
	
	ServiceTimeCheckedListener(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity;
	}
	
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		
		if (isChecked) {
			// 取消服务时间列表的选中项
			activity.timeGrid.clearChoices();
			// The grid is notified so its rows redraw without the cleared check state.
			activity.timeAdapter.notifyDataSetChanged();
			// 设置服务时间为立刻服务
			activity.orderHour = "100";
			activity.orderMinute = "00";
			// 20:30及以后显示交通补贴
			if (activity.currentHour > 20 || (activity.currentHour == 20 && activity.currentMinute >= 30)) {
				activity.subsidyView.setVisibility(View.VISIBLE);
				activity.trafficSubsidy = true;
			} else {
				activity.subsidyView.setVisibility(View.GONE);
				activity.trafficSubsidy = false;
			}
		}
	}
	
}
