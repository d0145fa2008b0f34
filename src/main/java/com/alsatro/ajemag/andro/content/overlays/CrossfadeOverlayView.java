package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alsatro.ajemag.andro.content.LoadPriority;
import com.alsatro.ajemag.andro.foliomodel.ImageOverlay;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.signal.SignalFactory;

/**
 * Stacks an image overlay's layers: thumbnail, main and viewport, skipping the absent ones. The
 * main fades in over the thumbnail once shown; a negative duration takes the default.
 */
public class CrossfadeOverlayView extends FrameLayout implements IOverlayView
{
	static final long DEFAULT_FADE_MS = 300;

	private final Article _article;

	public CrossfadeOverlayView(Context context, LoadPriority.ContentType contentType, ImageOverlayView thumbnail, IOverlayView main,
			ImageOverlayView viewport, SignalFactory signalFactory, Article article, ImageOverlay overlay, long fadeMs)
	{
		super(context);
		_article = article;
		for (IOverlayView layer : new IOverlayView[] { thumbnail, main, viewport })
		{
			if (layer != null)
			{
				addView(layer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		if (thumbnail != null)
		{
			main.getView().setAlpha(0f);
			main.getView().animate().alpha(1f).setDuration(fadeMs < 0 ? DEFAULT_FADE_MS : fadeMs);
		}
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public Article getArticle()
	{
		return _article;
	}
}
