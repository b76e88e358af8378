/*
 * Finishes the product activity whenever the dialog it is attached to is cancelled, for example by
 * the back key.
 */
package com.evvetec.android.activity;

import android.content.DialogInterface;

final class ChooseProductCancelListener implements DialogInterface.OnCancelListener {
	
	private ChooseProductActivity activity;
	
	ChooseProductCancelListener(ChooseProductActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
