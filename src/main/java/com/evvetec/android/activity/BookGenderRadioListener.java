/*
 * Turns the service-gender radio choice into a numeric code in activity.gender: 0 for no limit, 2
 * for male and 1 for female. Any other id leaves the value unchanged.
 */
package com.evvetec.android.activity;

import android.widget.RadioGroup;

import com.evvetec.android.R;

/**
 * 服务性别选择监听器。
 * 
 */
final class BookGenderRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	private BookActivity activity;
	
	BookGenderRadioListener(BookActivity bookingActivity) {
		
		this.activity = bookingActivity;
	}
	
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.noLimitRbtn:
			activity.gender = 0;
			break;
		case R.id.maleRbtn:
			activity.gender = 2;
			break;
		case R.id.femaleRbtn:
			activity.gender = 1;
			break;
		default:
			break;
		}
	}
	
}
