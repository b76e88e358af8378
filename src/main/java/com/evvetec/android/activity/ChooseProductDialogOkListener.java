/*
 * Closes the product activity on any dialog button press; which button was pressed is ignored.
 */
package com.evvetec.android.activity;

import android.content.DialogInterface;

final class ChooseProductDialogOkListener implements DialogInterface.OnClickListener {
	
	private ChooseProductActivity activity;
	
	ChooseProductDialogOkListener(ChooseProductActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
