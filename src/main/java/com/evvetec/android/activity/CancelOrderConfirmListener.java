/*
 * Runs once the cancel is confirmed. It reads the stored account and, if the account has a phone,
 * an access token and a verified flag, asks ApiService to cancel the current order number;
 * otherwise it shows a warning to verify the phone.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.evvetec.android.R;
import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiService;
import com.evvetec.android.helper.DualState;
import com.evvetec.android.helper.StorageHelper;

final class CancelOrderConfirmListener implements DialogInterface.OnClickListener {
	private CancelOrderClickListener cancelOrderListener;

	CancelOrderConfirmListener(CancelOrderClickListener listener) {
		cancelOrderListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context appContext = cancelOrderListener.activity.getApplicationContext();
		UserAccount userAccount = StorageHelper.getAccount(appContext);
		// Any missing piece, or an unverified phone, blocks the request, because the cancel call
		// needs both the phone and the access token.
		if ((userAccount == null) || (userAccount.phone == null)
				|| (userAccount.accessToken == null) || (!userAccount.verified)) {
			DualState.showWarningResId(cancelOrderListener.activity, R.string.verify_phone_first);
		} else {
			ApiService.cancelOrder(cancelOrderListener.activity.getApplicationContext(),
					userAccount.phone,
					userAccount.accessToken,
					cancelOrderListener.activity.order.orderNumber);
		}
	}
}
