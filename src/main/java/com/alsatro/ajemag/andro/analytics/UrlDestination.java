/*
 * Names where a clicked URL was sent, as recorded by trackURLClicks.
 */
package com.alsatro.ajemag.andro.analytics;

public enum UrlDestination
{
	IN_DEVICE_BROWSER, IN_WEB_VIEWER
}
