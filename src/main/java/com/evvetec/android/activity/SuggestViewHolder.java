package com.evvetec.android.activity;

import android.widget.TextView;

/**
 * 服务地址建议列表视图持有者类。
 * 
 */
final class SuggestViewHolder {
	
	TextView nameView;
	TextView regionView;
	
	private SuggestViewHolder(SelectServiceAddressActivity selectServiceAddressActivity) {
		
	}

	/**
	 * Both arguments are unused; the holder only keeps the two text views.
	 */
	SuggestViewHolder(SelectServiceAddressActivity selectServiceAddressActivity, byte b) {
		
		this(selectServiceAddressActivity);
	}

}
