/*
 * Dialog button handler that starts an ACTION_CALL intent for a fixed tel: number, using the
 * context it was built with; the hotline dialog uses it.
 */
package com.evvetec.android.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallClickListener implements DialogInterface.OnClickListener {

	private final Context context;

	CallClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550000000"));
		context.startActivity(it);
	}
}
