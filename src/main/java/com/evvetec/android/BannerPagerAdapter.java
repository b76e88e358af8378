package com.evvetec.android;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * Pager over a fixed list of views. Each view is also its own page key, so isViewFromObject
 * compares identity.
 */
public final class BannerPagerAdapter extends PagerAdapter {

	private List pages;
	
	private static int maxCount = 10000;

	public BannerPagerAdapter(List pages) {
		super();
		this.pages = pages;
	}

	/**
	 * With three or more pages, the pager exposes 10000 positions that wrap around the list. With
	 * two or fewer, each page is shown once and nothing loops.
	 */
	@Override
	public final int getCount() {
		// Return a huge number to create an 'infinite' scroll.
		return pages.size() > 2 ? maxCount : pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Maps a pager position onto the list. For example, position 7 with 3 pages shows page 1.
		int index = position % pages.size();
		if (index < 0) {
			index += pages.size();
		}
		View view = (View) pages.get(index);

		// we need to ensure that it is not still attached to a parent
		// view. This can happen when we are reusing views.
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);

		return view;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Views stay attached; they are detached only when reused in instantiateItem.
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// Pages shown before setPages are built again from the new list.
		return POSITION_NONE;
	}

	public final void setPages(List pages) {
		this.pages = pages;
	}

}
