package com.evvetec.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive-button action that opens the general system Settings screen, in a new task when the
 * dialog was shown on a context that is not an activity.
 */
final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final Context context;

	SettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS)
				.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));

	}
}
