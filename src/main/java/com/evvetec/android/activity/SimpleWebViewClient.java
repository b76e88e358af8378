/*
 * WebView client that loads each requested link inside the same WebView, keeping navigation in the
 * view.
 */
package com.evvetec.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SimpleWebViewClient extends WebViewClient {

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}
	
}
