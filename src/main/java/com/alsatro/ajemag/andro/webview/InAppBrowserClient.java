/*
 * Keeps every link inside the same WebView by loading it there and reporting the navigation as
 * handled.
 */
package com.alsatro.ajemag.andro.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowserClient extends WebViewClient {
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
