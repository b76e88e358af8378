package com.evvetec.android.activity;

import android.view.View;

/**
 * 服务地址按钮的点击事件监听器。
 * 
 */
final class ServiceAddressClickListener implements View.OnClickListener {

	private SelectServiceAddressActivity activity;
	
	ServiceAddressClickListener(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}	
	
	/**
	 * Delegates to saveAddress; the clicked view is not used.
	 */
	public final void onClick(View view) {
		
		activity.saveAddress();
	}
	
}
