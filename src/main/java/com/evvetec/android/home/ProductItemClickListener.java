/*
 * Opens ChooseProductActivity for a tapped product row, passing that product's title field as the
 * "id" extra. When offline, it shows the no-net dialog instead.
 */
package com.evvetec.android.home;

import android.content.Intent;
import com.evvetec.android.helper.StorageHelper;
import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.R;
import com.evvetec.android.activity.ChooseProductActivity;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.obj.DetailInfo;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {

	private HomeFragment homeFragment;

	ProductItemClickListener(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!StorageHelper.isNetworkConnected(homeFragment.getActivity())) {
			DualState.showNoNetDialog(homeFragment.getActivity());
		} else {
			// Stays null when no block button is checked, and then nothing is started.
			String productId = null;
			// position indexes the checked block's list, which must be the same list the adapter
			// shows.
			switch (homeFragment.blockRadioGroup.getCheckedRadioButtonId()) {
			case R.id.blockMassageRbtn:
				// The title field carries the product id; ProductTypeAdapter parses the same field
				// as an integer to pick the row icon.
				productId = ((DetailInfo) homeFragment.massageProducts.get(position)).title;
				break;
			case R.id.blockPedicureRbtn:
				productId = ((DetailInfo) homeFragment.pedicureProducts.get(position)).title;
				break;
			case R.id.blockLadyRbtn:
				productId = ((DetailInfo) homeFragment.ladyProducts.get(position)).title;
				break;
			case R.id.blockVipRbtn:
				productId = ((DetailInfo) homeFragment.vipProducts.get(position)).title;
				break;
			}
			if (productId != null) {
				Intent intent = new Intent(homeFragment.getActivity(),
						ChooseProductActivity.class);
				intent.putExtra("id", productId);
				// Goes through the fragment's startActivity, so the slide transition is applied.
				homeFragment.startActivity(intent);
			}
		}
	}
}
