package com.alsatro.ajemag.andro.folioview.model;

import com.alsatro.ajemag.andro.foliomodel.VideoOverlay;
import com.alsatro.ajemag.andro.model.Article;

/**
 * A video overlay and its playback position, kept while the folio is open.
 */
public class VideoOverlayViewModel
{
	public final VideoOverlay overlay;
	public final Article article;
	public int positionMs;

	public VideoOverlayViewModel(VideoOverlay overlay, Article article)
	{
		this.overlay = overlay;
		this.article = article;
	}
}
