/*
 * Audio overlay read from an audio element's required url attribute.
 */
package com.alsatro.ajemag.andro.foliomodel;

import android.net.Uri;

public class AudioOverlay extends Overlay
{
	public Uri uri;
}
