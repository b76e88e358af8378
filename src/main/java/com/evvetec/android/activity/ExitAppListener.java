/*
 * Closes MainActivity when the dialog button this listener is attached to is pressed.
 */
package com.evvetec.android.activity;

final class ExitAppListener implements android.content.DialogInterface.OnClickListener {
	private MainActivity activity;

	ExitAppListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(
			android.content.DialogInterface dialog, int which) {
		activity.finish();
	}
}
