/*
 * Opens a banner's link when its image is tapped. The shown callers attach one of these only to
 * banners whose url is non-empty, each holding the url and title it was built with. The activity
 * is started through HomeFragment.startActivity, so the fragment's slide transition applies.
 */
package com.evvetec.android.home;

import android.content.Intent;
import com.evvetec.android.helper.StorageHelper;
import android.view.View;

import com.evvetec.android.activity.AdActivity;
import com.evvetec.android.helper.DualState;

final class AdClickListener implements View.OnClickListener {

	private HomeFragment homeFragment;
	/**
	 * Shown callers only build this listener when the url is neither null nor empty.
	 */
	private String adUrl;
	private String adTitle;

	public AdClickListener(HomeFragment homeFragment, String url, String title) {
		this.homeFragment = homeFragment;
		adUrl = url;
		adTitle = title;
	}

	@Override
	public final void onClick(View v) {
		// When StorageHelper.isNetworkConnected returns false, shows the no-net dialog instead. Otherwise passes the url and
		// title as "target_url" and "title".
		if (!StorageHelper.isNetworkConnected(homeFragment.context)) {
			DualState.showNoNetDialog(homeFragment.getActivity());
		} else {
			Intent intent = new Intent(homeFragment.getActivity(), AdActivity.class);
			intent.putExtra("target_url", adUrl);
			intent.putExtra("title", adTitle);
			homeFragment.startActivity(intent);
		}
	}

}
