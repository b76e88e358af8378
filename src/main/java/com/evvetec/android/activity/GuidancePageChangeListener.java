/*
 * Keeps the page indicator dots in step with the selected ViewPager page.
 */
package com.evvetec.android.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evvetec.android.R;

final class GuidancePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private GuidanceActivity activity;
	
	GuidancePageChangeListener(GuidanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {

		//Previous indicator
		((ImageView)activity.indicators.get(activity.currentIndex)).setImageResource(R.drawable.banner_circle);
		//Current indicator
		((ImageView)activity.indicators.get(position)).setImageResource(R.drawable.banner_circle_current);
		
		activity.currentIndex = position;
	}

}
