/*
 * Receives the product screen's API results and writes them into the shared ChooseProductActivity.
 * onProductDetailLoaded stores the detail Bundle as webData, which the tab and duration listeners
 * later read. onGetProductComment either installs the comment adapter or sets noComment, which the
 * tab listener checks. onCheckAccessTokenValidity chooses between booking and phone verification.
 */
package com.evvetec.android.activity;

import android.content.Intent;

import com.evvetec.android.MyApp;
import com.evvetec.android.obj.BookingOrder;
import com.evvetec.android.service.ApiCallback;

import java.util.List;

final class ChooseProductCallback extends ApiCallback {
	
	private ChooseProductActivity activity;
	
	ChooseProductCallback(ChooseProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProductDetailLoaded(Intent intent) {
		
		activity.webData = intent.getExtras();
		// The loading indicator is dismissed on both the failure path and the success path.
		activity.dismissLoading();
		
		// A null or empty Bundle counts as a failed load, so updateUI only runs with at least one
		// extra present.
		if (activity.webData == null || activity.webData.size() == 0) {
			ChooseProductActivity.showLoadFailedDialog(activity);
		} else {
			ChooseProductActivity.updateUI(activity);
		}
	}

	@Override
	public void onGetProductComment(Object result) {
	
		List list = (List) result;
		
		if (list != null && list.size() > 0) {
			ChooseProductCommentAdapter adapter = new ChooseProductCommentAdapter(activity, list);
			activity.commentListView.setAdapter(adapter);
			activity.commentListView.refreshViews();
		} else {
			// An empty or null list installs no adapter, so the comment tab shows a text message
			// instead.
			activity.noComment = true;
		}
		
	}
	
	@Override
	public void onCheckAccessTokenValidity(Object result) {
		// The result must be a Boolean; any other type fails this cast.
		boolean tokenValid = (Boolean) result;

		Intent intent = null;
		// A valid token records the chosen product and the account's phone and token on the app's
		// shared booking order before booking; otherwise phone verification opens.
		if (tokenValid) {
			
			MyApp app = (MyApp) activity.getApplication();
			BookingOrder order = app.getCurrentOrder();
			order.productId = activity.productId;
			order.productName = activity.productName.getText().toString();
			order.userPhone = activity.phoneNumber;
			order.accessToken = activity.accessToken;
						
			app.setCurrentOrder(order);
			
			intent = new Intent(activity, BookActivity.class);
		} else {
			intent = new Intent(activity, PhoneVerifyActivity.class);
		}
		
		activity.startActivity(intent);
	}
}
