/*
 * Fills the screen with a WebView that loads the server's /regist page, and closes with a
 * slide-back animation when the up button is pressed.
 */
package com.evvetec.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.evvetec.android.R;
import com.evvetec.android.service.ApiService;

/**
 * Shows the server's masseur sign-up page.
 */
public class RegistMassagistActivity extends android.support.v7.app.AppCompatActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Set before loadUrl, so the first load already goes through this client.
		webView.setWebViewClient(new SimpleWebViewClient());
		webView.loadUrl(ApiService.serverUrl() + "/regist");
		setContentView(webView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
