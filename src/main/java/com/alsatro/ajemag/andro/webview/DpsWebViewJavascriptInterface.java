/*
 * Object exposed to page JavaScript, linking scripts to the app through @JavascriptInterface
 * methods. openInNewWindow routes a URL by scheme: navto and goto are posted to the navigation
 * controller on the UI thread, file and http URIs go to the controller directly, and any other
 * scheme is offered to external apps with analytics tagged by the overlay id. jsEvent and
 * api15CanScroll forward touch events and scroll queries to the JavascriptEventHandler given at
 * construction. WebView calls these methods on a background thread, not the UI thread.
 */
package com.alsatro.ajemag.andro.webview;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;
import com.alsatro.ajemag.andro.utils.UriUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

public class DpsWebViewJavascriptInterface {

	@Inject
	NavigationController _navigationController;
	@Inject
	ExternalIntentHandler _externalIntentHandler;
	@Inject
	ThreadUtils _threadUtils;

	private JavascriptEventHandler _handler;
	/**
	 * Not checked for null; it is used only to tag analytics for external links.
	 */
	private String _webOverlayId;

	public DpsWebViewJavascriptInterface(JavascriptEventHandler handler, String webOverlayId) {
		MainApplication.getApplication().getApplicationGraph().inject(this);
		// Injection runs before this check, and a null handler is rejected because jsEvent and
		// api15CanScroll use it without checking.
		if (handler == null) {
			throw new IllegalArgumentException("Handler cannot be null.");
		}
		_handler = handler;
		_webOverlayId = webOverlayId;
	}

	@JavascriptInterface
	public void openInNewWindow(String urlString) {
		// Null or empty input is ignored silently.
		if (Strings.isNullOrEmpty(urlString)) {
			return;
		}

		DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", urlString);

		final Uri uri = Uri.parse(urlString);
		// Bridge calls arrive off the UI thread, so navto and goto handling is posted with
		// runOnUiThread.
		if ("navto".equalsIgnoreCase(uri.getScheme())) {
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_navigationController.handleNavToUri(uri);
				}
			});
		} else if ("goto".equalsIgnoreCase(uri.getScheme())) {
			_threadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_navigationController.handleGoToUri(uri);
				}
			});
		} else if(UriUtils.isFileUri(uri) || UriUtils.isHttpUri(uri))
		{
			// File and http links go to the controller, which opens them on the UI thread.
			_navigationController.handleUri(uri, true);
		} else if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
			// Reached when the URI is not navto, goto, file or http and no external app accepted
			// it; after this log the link is dropped.
			DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", urlString);
		}

	}

	@JavascriptInterface
	public void jsEvent(final String type, int x, int y, int relativeX, int relativeY, boolean scrollable) {
		DpsLog.d(DpsLogCategory.JS_BRIDGE, "received event! Type: [%s], Position: [%d, %d], consumed: %s", type, x, y, scrollable);
		// Every event is forwarded, whatever its type; the handler decides what to do with it.
		_handler.onJSEvent(type, x, y, relativeX, relativeY, scrollable);
	}

	@JavascriptInterface
	public boolean api15CanScroll(final int worldX, final int worldY, final int leftX, final int topY) {
		// The handler's answer is returned synchronously to the calling script.
		return _handler.canScroll(worldX, worldY, leftX, topY);
	}

}
