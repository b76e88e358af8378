package com.evvetec.android.home;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Both constructors ignore the fragment; the byte marker only forwards.
 */
final class ProductViewHolder {
	ImageView productIconIv;
	ImageView phoneIv;
	TextView productNameTv;
	TextView priceTv;
	TextView descriptionTv;

	private ProductViewHolder(HomeFragment homeFragment) {

	}

	ProductViewHolder(HomeFragment homeFragment, byte marker) {
		this(homeFragment);
	}
}
