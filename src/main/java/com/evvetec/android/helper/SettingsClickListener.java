package com.evvetec.android.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive-button action that opens the general system Settings screen.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	SettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS));

	}
}
