/*
 * Draws one article as a frame layout: the page bitmap at the top-left, then one view per overlay
 * at its bounds for the fixed orientation. build runs once, either straight away when the article
 * is already parsed or from the parsed signal on the UI thread. It removes the handler, so a later
 * dispatch does nothing. The view also serves as the overlays' key-value store, whose contents
 * last only as long as this view.
 */
package com.alsatro.ajemag.andro.folioview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsatro.ajemag.andro.content.overlays.IOverlayDataStore;
import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.content.overlays.OverlayFactory;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.folioview.controller.FolioViewUtils;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One article: its page image and, once its manifest is parsed, its overlays at their bounds. It
 * keeps the overlays' state for as long as it shows the article.
 */
public class ArticleView extends FrameLayout implements IOverlayDataStore
{
	private final Article _article;
	private final Orientation _orientation;
	private final OverlayFactory _overlayFactory;
	private final FolioViewUtils _folioViewUtils;
	private final BitmapFactory _bitmapFactory;
	/**
	 * Overlay state by key; the view is passed to the factory as this store, and each new
	 * ArticleView starts empty.
	 */
	private final Map<String, Object> _store = new HashMap<String, Object>();
	/**
	 * Guards build against a second run, as when the signal fires after the constructor has
	 * already built.
	 */
	private boolean _built;

	private final Signal.Handler<Article> _parsedHandler;

	public ArticleView(Context context, Article article, Orientation orientation, OverlayFactory overlayFactory, FolioViewUtils folioViewUtils,
			BitmapFactory bitmapFactory, final ThreadUtils threadUtils)
	{
		super(context);
		_article = article;
		_orientation = orientation;
		_overlayFactory = overlayFactory;
		_folioViewUtils = folioViewUtils;
		_bitmapFactory = bitmapFactory;
		_parsedHandler = new Signal.Handler<Article>()
		{
			@Override
			public void onDispatch(Article argument)
			{
				threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						build();
					}
				});
			}
		};
		// Subscribing before the isParsed check covers a parse that finishes in between; the
		// _built flag then makes the second call return at once.
		article.getParsedSignal().addOnce(_parsedHandler);
		if (article.isParsed())
		{
			build();
		}
	}

	private void build()
	{
		if (_built)
		{
			return;
		}
		_built = true;
		_article.getParsedSignal().remove(_parsedHandler);
		String page = _article.getPage(_orientation);
		Bitmap bitmap = page == null ? null : _bitmapFactory.getBitmap(new File(_article.getRoot(), page));
		if (bitmap != null)
		{
			ImageView pageView = new ImageView(getContext());
			pageView.setImageBitmap(bitmap);
			// Placed at the bitmap's own pixel size, so overlay bounds line up one page pixel to
			// one view pixel.
			_folioViewUtils.placeView(this, pageView, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		}
		for (Overlay overlay : _article.getOverlays())
		{
			Rect bounds = _folioViewUtils.getBounds(overlay, _orientation);
			// An overlay with no bounds for this orientation, or one the factory gives no view
			// for, is logged and skipped.
			IOverlayView view = bounds == null ? null : _overlayFactory.contentForOverlay(getContext(), _article, overlay, this, _orientation);
			if (view == null)
			{
				DpsLog.w(DpsLogCategory.OVERLAYS, "No view for overlay %s in %s", overlay.id, _orientation);
				continue;
			}
			_folioViewUtils.placeView(this, view.getView(), bounds);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Drops the handler so that a parse finishing after the view is gone does not build into
		// it.
		_article.getParsedSignal().remove(_parsedHandler);
		super.onDetachedFromWindow();
	}

	@Override
	public Object get(String key)
	{
		return _store.get(key);
	}

	@Override
	public void put(String key, Object value)
	{
		_store.put(key, value);
	}
}
