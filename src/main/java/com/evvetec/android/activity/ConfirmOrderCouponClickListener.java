/*
 * Applies the picked coupon to the order total and shows the resulting amount.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.R;
import com.evvetec.android.helper.DualState;

final class ConfirmOrderCouponClickListener implements AdapterView.OnItemClickListener {

	private ConfirmOrderInfoActivity activity;
	
	ConfirmOrderCouponClickListener(ConfirmOrderInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		
		activity.couponIndex = position;
		// The position indexes couponValues, whose entry 0 is worth 0. For example, a total of 30
		// with a 50 coupon gives -20, which triggers the warning and is clamped to 0.
		activity.finalPrice = activity.totalAmount - (Float) activity.couponValues.get(activity.couponIndex);
		
		if (activity.finalPrice < 0) {
			
			DualState.showWarningResId(activity, R.string.msg_coupon_overflow);
			activity.finalPrice = 0;
		}
		
		activity.amountText.setText(activity.priceUnit + activity.finalPrice);
	}
}
