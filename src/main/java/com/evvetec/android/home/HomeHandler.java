/*
 * Auto-advances the home banner pager on message 1, moving one page past currentAdIndex and
 * wrapping to page 0 after the last page; other messages are ignored.
 */
package com.evvetec.android.home;

import android.os.Handler;
import android.os.Message;

final class HomeHandler extends Handler {

	private HomeFragment homeFragment;

	HomeHandler(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// With 3 pages, index 2 wraps to page 0.
			if (homeFragment.currentAdIndex < (homeFragment.bannerAdapter.getCount() - 1)) {
				homeFragment.bannerPager.setCurrentItem(homeFragment.currentAdIndex + 1);
			} else {
				homeFragment.bannerPager.setCurrentItem(0);
			}

			break;

		default:
			break;
		}
	}
}
