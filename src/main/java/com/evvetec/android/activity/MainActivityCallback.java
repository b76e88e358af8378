/*
 * Handles two API results for MainActivity. It stores the phone-verified flag on the saved
 * account, and it decides whether a newer APK version should bring up the upgrade dialog.
 */
package com.evvetec.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evvetec.android.obj.UserAccount;
import com.evvetec.android.service.ApiCallback;
import com.evvetec.android.helper.StorageHelper;

final class MainActivityCallback extends ApiCallback {
	private MainActivity activity;

	MainActivityCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBoolResult(Object result) {
		boolean verified = false;
		if (result != null) {
			// A null result counts as verified, so only an explicit false marks the account
			// unverified.
			verified = (Boolean) result;
		} else {
			verified = true;
		}

		UserAccount userAccount = StorageHelper.getAccount(activity.appContext);
		// Expects an account to be stored already.
		userAccount.verified = verified;
		StorageHelper.saveAccount(activity.appContext, userAccount);
	}

	@Override
	public final void onGetNewApkVersion(Object result) {
		Bundle bundle = (Bundle) result;
		if (bundle != null) {
			float newVersion = bundle.getFloat("new_version", 0);
			boolean forceUpdate = bundle.getBoolean("force_upgrade", false);
			String downloadUrl = bundle.getString("apk_url");
			String detail = bundle.getString("detail");

			SharedPreferences preferences = activity.getSharedPreferences(
					"AppInfo", Context.MODE_PRIVATE);
			float checkedVersion = preferences.getFloat("app_checked_version",
					1.0F);

			// The dialog appears only when the server version is above both the running version
			// and app_checked_version (default 1.0). For example, with new 1.3, app 1.2 and
			// checked 1.3, nothing is shown.
			if ((newVersion > activity.appVersion)
					&& (newVersion > checkedVersion)) {
				activity.showUpgradeDialog(forceUpdate, detail, newVersion,
						downloadUrl);
			}
		}
	}
}
