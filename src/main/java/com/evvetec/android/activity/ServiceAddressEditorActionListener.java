/*
 * Handles the keyboard's Done action on the community field by hiding the suggestion list and
 * moving focus to the house-number field.
 */
package com.evvetec.android.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 服务地址编辑器动作监听器。
 * 
 */
final class ServiceAddressEditorActionListener implements TextView.OnEditorActionListener {

	private SelectServiceAddressActivity activity;
	
	ServiceAddressEditorActionListener(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}
	
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.communityLv.setVisibility(View.GONE);
			activity.houseNumberEt.requestFocus();
		}
		// Returns false so the action is not consumed and default editor handling still runs,
		// including for Done.
		return false;
	}

}
