/*
 * Handles order submission and the coupon list for the order confirmation screen. It builds three
 * parallel lists, couponNames, couponValues and couponCodes, that ConfirmOrderCouponClickListener
 * indexes by list position.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvetec.android.R;
import com.evvetec.android.obj.Coupon;
import com.evvetec.android.service.ApiCallback;

import java.util.ArrayList;
import java.util.List;

final class ConfirmOrderCallback extends ApiCallback {
	
	private ConfirmOrderInfoActivity activity;
	
	ConfirmOrderCallback(ConfirmOrderInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOrderSubmited(Object result) {
		Bundle bundle = (Bundle) result;
		
		// A missing "status" key reads as false, so BookResultActivity opens in its failure state.
		boolean succeed = bundle.getBoolean("status");
		
		Intent intent = new Intent(activity, BookResultActivity.class);
		intent.putExtra("status", succeed);
		activity.startActivity(intent);
	}
	
	@Override
	public void onGetAvailableCoupons(Object result) {
		
		List coupons = (List) result;
		
		if (coupons == null || coupons.size() == 0) {
			// A null or empty result leaves the coupon lists untouched and never calls
			// showCoupons.
			return;
		} else {
			activity.couponNames = new ArrayList();
			activity.couponValues = new ArrayList();
			activity.couponCodes = new ArrayList();
			
			String unit = activity.getResources().getString(R.string.unit_of_rmb);
			Coupon coupon;
			String price;
			String couponId;
			
			// Index 0 is always the "no coupon" entry with value 0 and code "0", so coupon i from
			// the result ends up at index i + 1.
			activity.couponNames.add(activity.getResources().getString(R.string.do_not_use_coupon));
			activity.couponValues.add(0f);
			activity.couponCodes.add("0");
			
			for (int i = 0; i < coupons.size(); i++) {
				coupon = (Coupon) coupons.get(i);
				
				String title = coupon.title;
				price = coupon.value;
				couponId = coupon.code;
				
				// For example, a title of "New" and a value of "10" produce the name "New 10"
				// followed by the currency unit.
				activity.couponNames.add(title + " " + price + unit);
				// The value must parse as a float, or a NumberFormatException stops the loop
				// partway through.
				activity.couponValues.add(Float.parseFloat(price));
				activity.couponCodes.add(couponId);
			}
			
			ConfirmOrderInfoActivity.showCoupons(activity);
		}
		
	}
}
