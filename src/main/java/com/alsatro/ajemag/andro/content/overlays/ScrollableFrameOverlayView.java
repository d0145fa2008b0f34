/*
 * Shows the image asset of a scrollable-frame overlay inside a vertical ScrollView: the
 * constructor loads the bitmap from the article folder and adds it as the scroll view's only
 * child, and the view reports itself and its article through IOverlayView.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.foliomodel.ScrollableFrameOverlay;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;

import java.io.File;

/**
 * Its asset, at the overlay's width, scrolled up and down inside the bounds.
 */
public class ScrollableFrameOverlayView extends ScrollView implements IOverlayView
{
	private final Article _article;

	public ScrollableFrameOverlayView(Context context, Article article, ScrollableFrameOverlay overlay, Orientation orientation,
			SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		ImageView image = new ImageView(context);
		// Lets the image view change its height to keep the bitmap's aspect ratio, so the content
		// can grow taller than the frame and scroll.
		image.setAdjustViewBounds(true);
		BitmapFactory bitmapFactory = MainApplication.getApplication().getApplicationGraph().get(BitmapFactory.class);
		image.setImageBitmap(bitmapFactory.getBitmap(new File(article.getRoot(), overlay.asset)));
		addView(image);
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
