/*
 * Immutable action that opens a uri, with flags for asking the user first and for opening the uri
 * inside the app.
 */
package com.alsatro.ajemag.andro.foliomodel;

import android.net.Uri;

public class OpenLinkAction extends BaseOverlayAction
{
	public final Uri uri;
	public final boolean requestConfirmation;
	public final boolean openInApp;

	public OpenLinkAction(Uri uri, boolean requestConfirmation, boolean openInApp)
	{
		this.uri = uri;
		this.requestConfirmation = requestConfirmation;
		this.openInApp = openInApp;
	}
}
