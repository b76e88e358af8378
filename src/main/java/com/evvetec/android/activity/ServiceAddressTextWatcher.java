/*
 * Sends an address search each time the community field's text changes. The search runs only when
 * the text is non-empty and searchEnabled is true, and it always uses the fixed city argument 成都.
 * Empty text hides the suggestion list. After each pass searchEnabled is set to true again, so a
 * disable by ServiceAddressItemClickListener skips only one change.
 */
package com.evvetec.android.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evvetec.android.service.ApiService;

/**
 * 服务地址编辑框变更监听器。
 * 
 */
final class ServiceAddressTextWatcher implements TextWatcher {

	private SelectServiceAddressActivity activity;
	
	ServiceAddressTextWatcher(SelectServiceAddressActivity selectServiceAddressActivity) {
		
		this.activity = selectServiceAddressActivity;
	}
	
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public final void afterTextChanged(Editable s) {
		
		// initialText is used up by the first change. If that text is longer than one character,
		// for example prefilled "abc", the method returns without searching. In that case
		// searchEnabled is not reset.
		if(activity.initialText)
		{
			activity.initialText = false;
			
			if (s.length() > 1) 
			{
				return;
			}
		}
		
		if (s.length() > 0 && activity.searchEnabled) {
			ApiService.searchAddress(activity.appContext, s.toString(), "成都");
		}
		
		if (s.length() == 0) {
			activity.communityLv.setVisibility(View.GONE);		// 清空建议列表
		}

		activity.searchEnabled = true;
	}

}
