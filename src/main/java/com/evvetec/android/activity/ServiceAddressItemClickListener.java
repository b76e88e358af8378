/*
 * Handles a tap on an address suggestion. It stores the full address text, puts the suggestion's
 * name into the community field, hides the list and moves focus to the house number.
 */
package com.evvetec.android.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evvetec.android.obj.ContactInfo;

/**
 * 地址建议列表项监听器。
 * 
 */
final class ServiceAddressItemClickListener implements AdapterView.OnItemClickListener {
	
	private SelectServiceAddressActivity activity;

	ServiceAddressItemClickListener(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		
		ContactInfo info = (ContactInfo)activity.suggestions.get(position);
		// Example: city A, district B and name C give selectedAddress "AB C".
		activity.selectedAddress = info.city+info.district+" "+info.name;
		// Cleared before setText so that ServiceAddressTextWatcher skips the search for this
		// programmatic change. The watcher turns searching back on afterwards.
		activity.searchEnabled = false;
		activity.communityEt.setText(info.name);
		activity.communityLv.setVisibility(View.GONE);
		activity.houseNumberEt.requestFocus();
	}
	
}
