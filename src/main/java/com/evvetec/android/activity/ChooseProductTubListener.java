/*
 * Updates the bring-tub choice from the radio selection and recomputes the total price.
 */
package com.evvetec.android.activity;

import android.widget.RadioGroup;

import com.evvetec.android.R;

final class ChooseProductTubListener implements RadioGroup.OnCheckedChangeListener {
	
	private ChooseProductActivity activity;
	
	ChooseProductTubListener(ChooseProductActivity activity) {	
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.bringNoTubRbtn:
			activity.bringTub = false;
			break;
		case R.id.bringTubRbtn:
			activity.bringTub = true;
			break;
		}
		
		// The total is recomputed even if the id matches neither button.
		activity.updateTotalPrice();
	}
}
