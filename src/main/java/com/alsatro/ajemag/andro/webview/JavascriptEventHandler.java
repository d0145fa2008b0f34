package com.alsatro.ajemag.andro.webview;

/**
 * Takes the touches that the bridge script reports from a page.
 */
public interface JavascriptEventHandler
{
	void onJSEvent(String type, int x, int y, int relativeX, int relativeY, boolean scrollable);

	boolean canScroll(int worldX, int worldY, int leftX, int topY);
}
