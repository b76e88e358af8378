/*
 * One instance is shared by every product row's phone icon; a tap opens the hotline dialog over
 * the fragment's activity, whichever row was tapped.
 */
package com.evvetec.android.home;

import android.view.View;

import com.evvetec.android.helper.DualState;

final class PhoneClickListener implements View.OnClickListener {

	private HomeFragment homeFragment;

	PhoneClickListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onClick(View v) {
		DualState.showHotlineDialog(homeFragment.getActivity());
	}
}
