/*
 * Handles the coupon list and coupon exchange results for CouponActivity. It shows the empty
 * message or refreshes the list, and after a successful exchange it asks for the coupon list
 * again.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.Toast;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.service.ApiService;

import java.util.List;

final class CouponCallback extends ApiCallback {
	
	private CouponActivity activity;
	
	CouponCallback(CouponActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGetUserCoupons(Object result) {
		
		// The list is stored on the activity before the refresh, which reads it from there.
		activity.coupons = (List) result;
		activity.loadingLayout.setVisibility(View.GONE);
		
		// A null or empty list shows the empty text, also after a reload hid it.
		if (activity.coupons == null || activity.coupons.size() == 0) {
			activity.outOfServiceLayout.setVisibility(View.VISIBLE);
			activity.outOfServiceText.setText(R.string.no_coupon);
		} else {
			activity.outOfServiceLayout.setVisibility(View.GONE);
			CouponActivity.refreshCouponList(activity);
		}
	}

	@Override
	public void onCouponExchanged(Object result) {
		
		String message;
		
		boolean status = (Boolean) result;
		if (status) {
			message = activity.getResources().
					getString(R.string.exchange_coupon_succeed);
			
			// Only a successful exchange triggers a new coupon request using the activity's phone
			// number and token.
			ApiService.requestCoupons(activity.context, activity.phoneNumber, activity.accessToken);
		} else {
			message = activity.getResources().
					getString(R.string.exchange_coupon_failed);

		}
		
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show(); 
	}
	
}
