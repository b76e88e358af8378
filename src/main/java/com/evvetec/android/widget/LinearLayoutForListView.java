package com.evvetec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A vertical LinearLayout showing one child per adapter item, for lists inside a scrolling page.
 */
public class LinearLayoutForListView extends LinearLayout {

	private ListAdapter adapter;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Replaces the children with one view per adapter item.
	 */
	public void refreshViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
