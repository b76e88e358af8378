/*
 * Applies the chosen duration option by updating the price, the duration label and the duration
 * id, then recomputes the total.
 */
package com.evvetec.android.activity;

import android.widget.RadioGroup;

import com.evvetec.android.R;

import java.util.ArrayList;

final class ChooseProductDurationListener implements RadioGroup.OnCheckedChangeListener {
	
	private ChooseProductActivity activity;
	
	ChooseProductDurationListener(ChooseProductActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Button 1 selects index 0 and button 2 selects index 1. This applies to prices,
	 * duration_names and durationIds alike.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Reads the names from webData on each change, so the product detail must already be
		// loaded.
		ArrayList durationNames = activity.webData.getStringArrayList("duration_names");
		
		switch (checkedId) {
		case R.id.durationRbtn1:
			activity.price = (String) activity.prices.get(0);
			// The label gets a leading slash, as in "/" followed by the name, so it reads as a
			// per-unit suffix after the price.
			activity.productDuration.setText("/" + durationNames.get(0));

			activity.durationId = (String) activity.durationIds.get(0);
			break;
		case R.id.durationRbtn2:
			activity.price = (String) activity.prices.get(1);
			activity.productDuration.setText("/" + durationNames.get(1));

			activity.durationId = (String) activity.durationIds.get(1);
			break;
		}
		
		// This runs even for an unrecognised id, in which case the total is recomputed from the
		// previous selection.
		activity.updateTotalPrice();
	}
}
