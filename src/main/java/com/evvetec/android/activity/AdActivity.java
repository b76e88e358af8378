/*
 * Hosts a full-screen WebView with JavaScript enabled. Back and Up both leave through finish,
 * which plays a slide-left-in, slide-right-out exit.
 */
package com.evvetec.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import com.evvetec.android.R;

/**
 * Shows the web page passed in the "target_url" extra in a {@link WebView},
 * with the "title" extra as the action bar title.
 */
public class AdActivity extends AppCompatActivity {
	private WebView webView;

	@Override
	public void finish() {
		super.finish();
		// The exit transition is set right after super.finish, which is when
		// overridePendingTransition applies to the closing screen.
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first; the activity closes only when there is
		// nowhere left to go back.
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		 
		
		webView.setWebViewClient(new AdWebViewClient());

		// Load the target webpage.
		Intent intent = this.getIntent();
		String targetUrl = intent.getStringExtra("target_url");
		String title = intent.getStringExtra("title");

		webView.loadUrl(targetUrl);
		setContentView(webView);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setTitle(title);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes through finish, so it gets the same exit transition; the event is still
			// passed to super afterwards.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
