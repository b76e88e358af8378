package com.evvetec.android.activity;

import com.evvetec.android.R;

/**
 * Shows the terms of service.
 */
public class AgreementActivity extends ServiceRegionActivity {

	@Override
	String text() {
		return getString(R.string.agreement_service_content);
	}
}
