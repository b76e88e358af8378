/*
 * Moves the highlighted dot under the banner pager. The previous page's dot is reset and the new
 * page's dot marked, and the new page index is kept on the fragment.
 */
package com.evvetec.android.home;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.evvetec.android.R;

final class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private HomeFragment homeFragment;

	BannerPageChangeListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onPageSelected(int position) {
		((ImageView) homeFragment.indicatorViews.get(
				homeFragment.currentAdIndex % homeFragment.indicatorViews.size()))
				.setImageResource(R.drawable.banner_circle);
		((ImageView) homeFragment.indicatorViews.get(position
				% homeFragment.indicatorViews.size())).setImageResource(R.drawable.banner_circle_current);
		// HomeHandler reads this to choose the next page, and the next selection uses it to find
		// the dot to reset.
		homeFragment.currentAdIndex = position;
	}

}
