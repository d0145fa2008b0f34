/*
 * Web overlay uri, with autoLoad true unless the manifest turns it off.
 */
package com.alsatro.ajemag.andro.foliomodel;

import android.net.Uri;

public class WebviewOverlay extends Overlay
{
	public Uri uri;
	public boolean autoLoad = true;
}
