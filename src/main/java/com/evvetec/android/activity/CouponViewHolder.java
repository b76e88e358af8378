/*
 * Holds a coupon row's views, which CouponAdapter looks up once per inflated row and reuses
 * through the view's tag.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CouponViewHolder {
	TextView titleView;
	TextView valueView;
	TextView codeView;
	TextView validityView;
	TextView limitView;
	View spaceView;
	RelativeLayout contentLayout;
	ImageView stampView;
}
