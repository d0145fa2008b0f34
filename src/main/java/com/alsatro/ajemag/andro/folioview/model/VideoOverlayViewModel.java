package com.alsatro.ajemag.andro.folioview.model;

import com.alsatro.ajemag.andro.foliomodel.VideoOverlay;

/**
 * A video overlay and its playback position, kept while the folio is open.
 */
public class VideoOverlayViewModel
{
	public final VideoOverlay overlay;
	public int positionMs;

	public VideoOverlayViewModel(VideoOverlay overlay)
	{
		this.overlay = overlay;
	}
}
