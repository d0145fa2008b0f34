package com.alsatro.ajemag.andro.folioview.controller;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Places overlay views at their bounds, one page pixel a view pixel.
 */
@Singleton
public class FolioViewUtils
{
	@Inject
	public FolioViewUtils()
	{
	}

	public Rect getBounds(Overlay overlay, Orientation orientation)
	{
		return orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
	}

	/**
	 * Adds the view to the parent at the bounds, taken relative to the parent's own origin.
	 */
	public void placeView(FrameLayout parent, View view, Rect bounds, Rect parentBounds)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
		params.leftMargin = bounds.left - (parentBounds == null ? 0 : parentBounds.left);
		params.topMargin = bounds.top - (parentBounds == null ? 0 : parentBounds.top);
		parent.addView(view, params);
	}
}
