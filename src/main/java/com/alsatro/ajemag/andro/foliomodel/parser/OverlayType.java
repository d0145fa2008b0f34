/*
 * Names the two kinds of overlay the parser knows: a hyperlink and a web view.
 */
package com.alsatro.ajemag.andro.foliomodel.parser;

public enum OverlayType
{
	HYPERLINK, WEBVIEW
}
