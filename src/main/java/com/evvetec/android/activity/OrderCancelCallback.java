/*
 * Handles the order-cancel API result for OrderDetailActivity. On success it shows a notice,
 * returns RESULT_OK with order_canceled set, and closes the activity. On failure it shows either
 * the expired-token message or the server's content text.
 */
package com.evvetec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.helper.DualState;

final class OrderCancelCallback extends ApiCallback {
	private OrderDetailActivity activity;

	OrderCancelCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOrderCancelled(Object result) {
		Bundle bundle = (Bundle) result;
		boolean succeed = bundle.getBoolean("succeed", false);

		if (succeed) {
			DualState.showWarningResId(activity, R.string.cancle_order_succeed);

			Intent intent = activity.getIntent();
			intent.putExtra("order_canceled", true);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			int errorCode = bundle.getInt("error_code", 0);
			// error_code 1 is the expired-token case. The default 0 and every other value fall
			// through to the server's text.
			if (errorCode == 1) {
				DualState.showWarningResId(activity, R.string.access_token_expired);
			} else {
				String content = bundle.getString("content");
				DualState.showWarning(activity, content);
			}
		}
	}
}
