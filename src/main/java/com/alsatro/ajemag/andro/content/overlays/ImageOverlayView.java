/*
 * Shows one image layer of an overlay. Its bitmap is rendered once, in the constructor, on the
 * calling thread, from the renderer passed in.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alsatro.ajemag.andro.content.LoadPriority;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.foliomodel.Asset;
import com.alsatro.ajemag.andro.foliomodel.ImageOverlay;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;

/**
 * One layer of an image overlay: its asset's bitmap from its renderer, stretched to the bounds
 * when fitToBounds.
 */
public class ImageOverlayView extends ImageView implements IOverlayView
{
	private final Article _article;

	public ImageOverlayView(Context context, Article article, ImageOverlay overlay, Asset asset, Orientation orientation,
			RendererFactory.Renderer renderer, LoadPriority.ContentType contentType, SignalFactory signalFactory, boolean fitToBounds)
	{
		super(context);
		_article = article;
		// FIT_XY stretches the bitmap to the view's bounds and ignores its aspect ratio.
		// FIT_CENTER scales the bitmap to fit inside the bounds and keeps its ratio.
		setScaleType(fitToBounds ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
		// If the renderer returns null, the view stays empty.
		setImageBitmap(renderer.render());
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
