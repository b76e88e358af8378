/*
 * Marks a version as checked by writing it to the AppInfo preferences. MainActivityCallback reads
 * this value and stops offering that version or any older one.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveVersionListener implements android.content.DialogInterface.OnClickListener {
	private MainActivity activity;
	private final float version;

	SaveVersionListener(MainActivity activity, float version) {
		this.activity = activity;
		this.version = version;
	}

	@Override
	public final void onClick(
			android.content.DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("AppInfo",
				Context.MODE_PRIVATE).edit();
		editor.putFloat("app_checked_version", version);
		// commit writes synchronously, so the value is stored before onClick returns.
		editor.commit();
	}
}
