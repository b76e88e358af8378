/*
 * Caches one product row's child views; ProductTypeAdapter stores it as the row's tag.
 */
package com.evvetec.android.home;

import android.widget.ImageView;
import android.widget.TextView;

final class ProductViewHolder {
	ImageView productIconIv;
	ImageView phoneIv;
	TextView productNameTv;
	TextView priceTv;
	TextView descriptionTv;
}
