/*
 * Switches the home product list between its four blocks when the radio selection changes,
 * pointing the fragment's single adapter at that block's list. HomeDataCallback also calls it
 * directly once fresh product data has been stored.
 */
package com.evvetec.android.home;

import android.view.View;
import android.widget.RadioGroup;

import com.evvetec.android.R;

final class BlockCheckedListener implements RadioGroup.OnCheckedChangeListener {

	private HomeFragment homeFragment;

	BlockCheckedListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the VIP case hides the list, so any later change shows it again, even when the new
		// block's list is null.
		if (homeFragment.productList.getVisibility() == View.GONE) {
			homeFragment.productList.setVisibility(View.VISIBLE);
		}
		// The adapter stays null until a block list with items exists (onCreateView builds it only
		// for a non-empty massage list), and then nothing is swapped.
		if (homeFragment.productAdapter != null) {
			switch (checkedId) {
			case R.id.blockMassageRbtn:
				if (homeFragment.massageProducts != null) {
					homeFragment.productAdapter.setProductTypes(homeFragment.massageProducts);
					homeFragment.productAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.blockPedicureRbtn:
				if (homeFragment.pedicureProducts != null) {
					homeFragment.productAdapter.setProductTypes(homeFragment.pedicureProducts);
					homeFragment.productAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.blockLadyRbtn:
				if (homeFragment.ladyProducts != null) {
					homeFragment.productAdapter.setProductTypes(homeFragment.ladyProducts);
					homeFragment.productAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.blockVipRbtn:
				// Only VIP tests for an empty list: an empty VIP block hides the list, while a
				// null list in another block leaves the previous rows showing.
				if (homeFragment.vipProducts != null && homeFragment.vipProducts.size() > 0) {
					homeFragment.productAdapter
							.setProductTypes(homeFragment.vipProducts);
					homeFragment.productAdapter.notifyDataSetChanged();
				} else {
					homeFragment.productList.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

}
