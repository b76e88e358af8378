/*
 * Receives the address-search result and stores it as the activity's suggestion list. It then
 * refreshes the suggestion adapter and hides the list when nothing was found.
 */
package com.evvetec.android.activity;

import android.view.View;

import com.evvetec.android.service.ApiCallback;

import java.util.List;

/**
 * 选择服务地址的服务调用回调。
 * 
 */
final class ServiceAddressCallback extends ApiCallback {
	
	private SelectServiceAddressActivity activity;
	
	ServiceAddressCallback(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}
	
	@Override
	public final void onGetAddressList(Object result) {
		
		activity.suggestions = (List)result;
		
		// The suggestion adapter reads activity.suggestions on every call, so it is notified only
		// after the new list is assigned.
		activity.communityAdapter.notifyDataSetChanged();
		
		if (activity.suggestions == null || activity.suggestions.size() == 0)
		{
			activity.communityLv.setVisibility(View.GONE);
		}
		else
		{
			activity.communityLv.setVisibility(View.VISIBLE);
		}			
	}
	
}
