/*
 * Routes WebView page output into the app log and handles two browser prompts. Console messages
 * are logged at the matching level (error, info, warning, otherwise debug) together with their
 * source and line. JavaScript alerts are always logged and, unless enabled through the setter,
 * confirmed without a dialog. Database quota requests are granted twice the estimated size.
 */
package com.alsatro.ajemag.andro.web;

import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {

	/**
	 * Starts false, so alert dialogs are suppressed until setJsAlertsEnabled(true) is called.
	 */
	private boolean _jsAlertsEnabled = false;

	@Override
	public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
		if (MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
			DpsLog.e(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s",
					consoleMessage.message(),
					consoleMessage.sourceId(),
					consoleMessage.lineNumber());
		} else if (MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
			DpsLog.i(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s",
					consoleMessage.message(),
					consoleMessage.sourceId(),
					consoleMessage.lineNumber());
		} else if (MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
			DpsLog.w(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s",
					consoleMessage.message(),
					consoleMessage.sourceId(),
					consoleMessage.lineNumber());
		} else {
			DpsLog.d(DpsLogCategory.WEBVIEW, "%s\n    at %s:%s",
					consoleMessage.message(),
					consoleMessage.sourceId(),
					consoleMessage.lineNumber());
		}
		// Returning true tells WebView the message has been handled, so it is not also written to
		// the default console log.
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);
		// Confirming the result lets the waiting script continue, and returning true suppresses
		// the dialog; returning false lets WebView show its default alert.
		if (!_jsAlertsEnabled) { result.confirm(); return true; }
		return false;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
										long currentQuota, long estimatedSize, long totalUsedQuota,
										WebStorage.QuotaUpdater quotaUpdater) {
		// The new quota ignores the current quota. For example, an estimated 5 MB request is
		// granted 10 MB.
		quotaUpdater.updateQuota(estimatedSize * 2);
	}

	public void setJsAlertsEnabled(boolean jsAlertsEnabled) {
		_jsAlertsEnabled = jsAlertsEnabled;
	}
}
