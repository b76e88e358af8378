package com.evvetec.android;

import android.content.DialogInterface;
import com.evvetec.android.helper.StorageHelper;

import com.evvetec.android.helper.DualState;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;

/**
 * Runs when the user accepts the cancel confirmation.
 */
final class CancelOrderConfirmListener implements android.content.DialogInterface.OnClickListener {

	private OrderMenuItemListener menuListener;

	CancelOrderConfirmListener(OrderMenuItemListener l) {
		this.menuListener = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserAccount account = StorageHelper
				.getAccount(menuListener.adapter.activity.getApplicationContext());
		// Cancelling needs a stored account from StorageHelper.getAccount that has a phone, a credential and the valid
		// flag set. Without all of these, the user only sees the verify-phone warning.
		if (account != null && account.phone != null && account.accessToken != null && account.verified) {// account has a verified phone
			ApiService.cancelOrder(menuListener.adapter.activity
					.getApplicationContext(), account.phone, account.accessToken,
					menuListener.orderNumber);
		} else {
			DualState.showWarningResId(menuListener.adapter.activity,
					R.string.verify_phone_first);
		}
	}
}
