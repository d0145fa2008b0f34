/*
 * Link overlay: its target uri, confirmation and in-app flags, and optional up and down asset
 * paths.
 */
package com.alsatro.ajemag.andro.foliomodel;

import android.net.Uri;

public class HyperlinkOverlay extends Overlay
{
	public Uri uri;
	public boolean requestNavigationConfirmation;
	public boolean openInApplication;
	public String upStateAssetUri;
	public String downStateAssetUri;
}
