/*
 * Shows the "more" page: a list of tool entries built by ToolGroupAdapter from the more_page_item
 * string array, four icons and a padding, with rows animated in as they are laid out. Taps are
 * handled by ToolItemClickListener.
 */
package com.evvetec.android.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.evvetec.android.R;

public class MoreFragment extends Fragment {

	private View rootView;
	private ListView listView;
	private Animation listAnimation;
	private LayoutAnimationController layoutController;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
				     final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_more, container, false);
		listView = (ListView) rootView.findViewById(R.id.mainListView);
		listAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_animation);
		// 0.2f starts each row's animation a fifth of the animation's duration after the previous
		// row's.
		layoutController = new LayoutAnimationController(listAnimation, 0.2f);

		final String[] names = getResources().getStringArray(R.array.more_page_item);
		final int[] icons = new int[] {R.drawable.icon_more_sign, 
				R.drawable.icon_more_range, R.drawable.icon_more_contract, R.drawable.icon_more_about};
		final int padding = getResources().getDimensionPixelSize(R.dimen.drawable_padding);
		final ToolGroupAdapter toolGroupAdapter = new ToolGroupAdapter(this, names, icons, padding);
		listView.setAdapter(toolGroupAdapter);
		listView.setLayoutAnimation(layoutController);
		listView.setOnItemClickListener(new ToolItemClickListener(this));
		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Asks for a garbage collection each time the page resumes; the VM may ignore the request.
		System.gc();
	}
}
