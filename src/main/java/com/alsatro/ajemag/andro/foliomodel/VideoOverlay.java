/*
 * Video overlay: its uri and whether playback starts when its view is created.
 */
package com.alsatro.ajemag.andro.foliomodel;

import android.net.Uri;

public class VideoOverlay extends Overlay
{
	public Uri uri;
	public boolean autoplay;
}
