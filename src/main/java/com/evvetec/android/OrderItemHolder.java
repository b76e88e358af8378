package com.evvetec.android;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds an order row's views for reuse via the view tag.
 */
final class OrderItemHolder {
	TextView statusTv;
	TextView orderIdTv;
	ImageView productIconIv;
	TextView productTitleTv;
	TextView buyOnceMoreTv;
	TextView timeTv;
	TextView orderPriceTv;
	TextView appraiseBtnTv;
	ImageView otherBtnIv;
}
