package com.evvetec.android.activity;

import android.view.View;

/**
 * 服务时间确认按钮的点击事件监听器。
 * 
 */
final class ServiceTimeClickListener implements View.OnClickListener {

	private SelectServiceTimeActivity activity;
	
	ServiceTimeClickListener(SelectServiceTimeActivity selectServiceTimeActivity) {
		
		this.activity = selectServiceTimeActivity;
	}
	
	/**
	 * Delegates to saveServiceTime; the clicked view is not used.
	 */
	public final void onClick(View view) {
		
		activity.saveServiceTime();
	}

}
