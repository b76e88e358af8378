/*
 * Unpacks the time-info Bundle into SelectServiceTimeActivity. It copies the day count, the
 * current hour and minute, the per-day date, weekday and timestamp lists, and the list of time
 * labels. It then builds freeTimeLists, holding one availability list per day, and calls
 * showDaysAndTimes only after every field is set.
 */
package com.evvetec.android.activity;

import android.os.Bundle;

import com.evvetec.android.service.ApiCallback;

import java.util.ArrayList;

/**
 * 选择服务时间的服务调用回调。
 * 
 */
final class ServiceTimeCallback extends ApiCallback {
	
	private SelectServiceTimeActivity activity;
	
	ServiceTimeCallback(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity;
	}

	@Override
	public final void onGetTimeInfo(Object result) {
		
		Bundle data = (Bundle)result;
		activity.dayCount = data.getInt("day_num");
		activity.currentHour = data.getInt("current_hour");
		activity.currentMinute = data.getInt("current_minute");
		activity.dayDates = data.getStringArrayList("day_of_mon");
		activity.weekDays = data.getStringArrayList("day_of_week");
		activity.dayTimestamps = data.getStringArrayList("day_timestamp");
		activity.timeList = data.getStringArrayList("time_list");
		// 整理时间数据
		activity.freeTimeLists = new ArrayList<>();
		ArrayList<String> list = new ArrayList<String>();
		// Day i reads the key time_free_list_i, and its list is stored at index i. That index is
		// what ServiceTimeAdapter reads through selectedDayIndex.
		for (int i = 0; i < activity.dayCount; i++) {
			switch (i) {
				case 0: list = data.getStringArrayList("time_free_list_0"); break;
				case 1: list = data.getStringArrayList("time_free_list_1"); break;
				case 2: list = data.getStringArrayList("time_free_list_2"); break;
				case 3: list = data.getStringArrayList("time_free_list_3"); break;
				case 4: list = data.getStringArrayList("time_free_list_4"); break;
				case 5: list = data.getStringArrayList("time_free_list_5"); break;
				default: break;
			}
			activity.freeTimeLists.add(list);
		}
		// Called last so the day and time adapters see the complete data.
		SelectServiceTimeActivity.showDaysAndTimes(activity);
	}
	
}
