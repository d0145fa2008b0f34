/*
 * Configures a WebView for the viewer by enabling DOM storage, databases and JavaScript. Below API
 * 19 it first points the database path at a private app directory. On API 19 and above it turns on
 * web contents debugging when the app is built debuggable. The class holds no state, so the
 * singleton can be shared by every caller of applyViewerConfig.
 */
package com.alsatro.ajemag.andro.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

	@Inject
	public WebViewUtils() {

	}

	@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
	public void applyViewerConfig(final WebView webView) {
		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// Below API 19 the database path is set explicitly to a private app directory.
			final File appCacheDir = webView.getContext().getDir("webdb", Context.MODE_PRIVATE);
			webView.getSettings().setDatabasePath(appCacheDir.getPath());
		}
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);

		// setWebContentsDebuggingEnabled exists only from API 19 and applies to every WebView in
		// the process; that is why it is guarded by the SDK check and the NewApi suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

	}

}
