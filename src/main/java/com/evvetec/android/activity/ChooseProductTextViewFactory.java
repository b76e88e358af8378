/*
 * Creates the TextViews a ViewSwitcher cycles through, giving each one the price text size and
 * colour.
 */
package com.evvetec.android.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evvetec.android.R;

final class ChooseProductTextViewFactory implements ViewSwitcher.ViewFactory {
	
	private ChooseProductActivity activity;
	
	ChooseProductTextViewFactory(ChooseProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public View makeView() {
		TextView t = new TextView(activity);
		// getDimension already returns pixels, so the size is set in pixel units to avoid scaling
		// it a second time.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.title_1_text_size));
		t.setTextColor(activity.getResources().getColor(R.color.red_price));
		
		return t;
	}
}
