/*
 * Builds the child views of one state of a multi-state overlay once, in the constructor. Each
 * overlay of the state gets bounds for the current orientation and a view from the overlay
 * factory, and that view is placed in this frame at those bounds. An overlay that yields no bounds
 * or no view is logged and left out, so the state still shows the others.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alsatro.ajemag.andro.analytics.overlays.OverlayTracker;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.MultiStateOverlay;
import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.folioview.controller.FolioViewUtils;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

/**
 * One state of a multi-state overlay: its overlays, with bounds relative to the multi-state
 * overlay's own.
 */
public class StateView extends FrameLayout implements IOverlayView
{
	private final Article _article;

	public StateView(Context context, Article article, MultiStateOverlay.State state, IOverlayDataStore dataStore, Orientation orientation,
			OverlayFactory overlayFactory, FolioViewUtils folioViewUtils, ThreadUtils threadUtils, OverlayTracker parentTracker,
			SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		for (Overlay overlay : state.overlays)
		{
			Rect bounds = folioViewUtils.getBounds(overlay, orientation);
			// When there are no bounds for this orientation, the factory is never called; a null
			// from either step leads to the same warning below.
			IOverlayView view = bounds == null ? null : overlayFactory.contentForOverlay(context, article, overlay, dataStore, orientation);
			if (view == null)
			{
				DpsLog.w(DpsLogCategory.OVERLAYS, "No view for overlay %s of state %s", overlay.id, state.id);
				continue;
			}
			folioViewUtils.placeView(this, view.getView(), bounds);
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
