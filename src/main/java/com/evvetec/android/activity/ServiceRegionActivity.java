/*
 * Shows one page of text in the activity_more_text layout. onCreate gets the text from text(), so
 * a subclass only overrides that method to show different content and keeps the same up button and
 * exit animation.
 */
package com.evvetec.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvetec.android.R;

/**
 * Shows the service region. AgreementActivity and AboutUsActivity show their own text through
 * {@link #text()}.
 */
public class ServiceRegionActivity extends android.support.v7.app.AppCompatActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_text);
		((TextView) findViewById(R.id.textTv)).setText(text());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Package-private hook, overridden by AgreementActivity and AboutUsActivity.
	 */
	String text() {
		return getString(R.string.service_region_content);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
