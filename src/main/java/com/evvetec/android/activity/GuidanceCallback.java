/*
 * Records whether the banner and product type loads for GuidanceActivity finished and succeeded.
 * Each callback marks its load as done whatever the outcome.
 */
package com.evvetec.android.activity;

import com.evvetec.android.service.ApiCallback;

import java.util.List;

final class GuidanceCallback extends ApiCallback {
	
	private GuidanceActivity activity;
	
	GuidanceCallback(GuidanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onGetBanner(Object result, Exception exception) {
		
		activity.bannerLoaded = true;
		
		List list = (List) result;
		
		// Banner success needs a non-null list and no exception; an empty list still counts as
		// success.
		if (list != null && exception == null) {
			activity.loadingBannerSucceed = true;
		} else {
			activity.loadingBannerSucceed = false;
		}
	}

	@Override
	public void onGetAllProductType(Object result, Exception exception) {

		activity.productLoaded = true;
		
		List list = (List) result;
		// Product success needs a non-empty list and does not check the exception.
		if (list != null && list.size() > 0) {
			activity.loadingProductSucceed = true;
		} else {
			activity.loadingProductSucceed = false;
		}
	}
}
