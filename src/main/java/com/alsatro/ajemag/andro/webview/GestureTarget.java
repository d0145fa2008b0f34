/*
 * Lists the three values a gesture target can take.
 */
package com.alsatro.ajemag.andro.webview;

public enum GestureTarget {
	WEBVIEW, CENTRAL, UNKNOWN
}
