/*
 * Controls page loading in the app's WebViews. Unresolvable URLs are blocked, navto and goto links
 * go to the navigation controller, and all other URLs load normally. On pages other than
 * about:blank, bridge scripts read from the app assets are injected: an early bridge when the page
 * starts and three more scripts when it finishes, after which the owning DpsAbstractWebView is
 * notified. Scripts run through javascript: URLs below API 19 and through evaluateJavascript from
 * API 19 on.
 */
package com.alsatro.ajemag.andro.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.utils.NetworkUtils;
import com.alsatro.ajemag.andro.utils.UriUtils;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.inject.Inject;

public class DpsWebViewClient extends WebViewClient {

	@Inject
	NavigationController _navigationController;
	@Inject
	NetworkUtils _networkUtils;

	public DpsWebViewClient() {
		super();
		// Fills the two @Inject fields from the application graph, so a client created with new
		// has its dependencies before any callback runs.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
		final Uri uri = Uri.parse(urlString);

		// Returning true cancels the load, so a URI that UriUtils judges unresolvable (using
		// NetworkUtils) is dropped with only a debug log.
		if (!UriUtils.isResolvableUri(uri, _networkUtils)) {
			DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading TRUE for: %s", urlString);
			return true;
		}
		// Schemes are compared case-insensitively, so both NAVTO: and navto: reach the controller
		// instead of the WebView.
		if ("navto".equalsIgnoreCase(uri.getScheme())) {
			_navigationController.handleNavToUri(uri);
			return true;
		}
		if ("goto".equalsIgnoreCase(uri.getScheme())) {
			_navigationController.handleGoToUri(uri);
			return true;
		}

		DpsLog.d(DpsLogCategory.WEBVIEW, "shouldOverrideUrlLoading FALSE for: %s", urlString);
		// False lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		DpsLog.e(DpsLogCategory.WEBVIEW, "Received Error [\"%d: %s\"] for url: %s", errorCode, description, failingUrl);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Blank pages get neither the log entry nor the early bridge script.
		if (url.equals("about:blank"))
			return;

		DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);
		injectJavascript(webView, readFile(webView, "webview/adobe_event_bridge_early.js"));
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// Logged before the about:blank check, unlike onPageStarted, so blank loads still show up
		// in the log.
		DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);

		if (url.equals("about:blank"))
			return;

		// The literal token VALUE_FROM_JAVA__IS_API_15 in the asset is replaced with true when the
		// SDK is below 16 and false otherwise. For example, on SDK 15 the script sees true, and on
		// SDK 21 it sees false.
		injectJavascript(webView, readFile(webView, "webview/adobe_event_bridge.js")
				.replace("VALUE_FROM_JAVA__IS_API_15", Boolean.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)));
		injectJavascript(webView, readFile(webView, "webview/adobedps_walk_dom_elements.js"));
		injectJavascript(webView, readFile(webView, "webview/adobedps_new_windows.js"));

		((DpsAbstractWebView) webView).onPageFinished();
	}

	/**
	 * evaluateJavascript only exists from KitKat, so older devices run the script by loading a
	 * javascript: URL; newer ones evaluate it directly with no result callback.
	 */
	@SuppressLint("NewApi") // Handled by SDK check.
	private void injectJavascript(WebView webView, String javascript) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webView.loadUrl("javascript:" + javascript);
		} else {
			webView.evaluateJavascript(javascript, null);
		}
	}

	/**
	 * Reads an entire asset as UTF-8 text. On an IOException it logs the error and returns null.
	 * The Closer closes the stream on every path and ignores failures during close.
	 */
	private String readFile(WebView webView, String assetLocation) {
		final Closer closer = Closer.create();
		try {
			final InputStream inputStream = closer.register(webView.getContext().getAssets().open(assetLocation));
			return CharStreams.toString(new InputStreamReader(inputStream, Charsets.UTF_8));
		} catch (IOException e) {
			DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", assetLocation);
			return null;
		} finally {
			try {
				closer.close();
			} catch (IOException e) {}
		}
	}

}
