/*
 * View click handler that dismisses the AlertDialog it holds; the first-run dialog's OK view uses
 * it.
 */
package com.evvetec.android.helper;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

	@Override
	public final void onClick(View v) {
        dialog.dismiss();
	}

}
