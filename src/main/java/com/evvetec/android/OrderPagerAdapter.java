/*
 * Pages a fixed list of prebuilt views, one page per list entry. A view is added to the container
 * when the pager instantiates its position and removed by that position when destroyed. The view
 * itself serves as the page key, matched by identity.
 */
package com.evvetec.android;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class OrderPagerAdapter extends PagerAdapter {

	private List views;

	public OrderPagerAdapter(List views) {
		super();
		this.views = views;
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		return views.get(position);
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) views.get(position));
	}
}
