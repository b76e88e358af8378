package com.evvetec.android.activity;

import android.content.pm.PackageManager;

import com.evvetec.android.R;

/**
 * Shows the app's name and version.
 */
public class AboutUsActivity extends ServiceRegionActivity {

	@Override
	String text() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
		return getString(R.string.about_us_content, getString(R.string.app_name), version);
	}
}
