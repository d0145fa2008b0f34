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
	 * Adds the view to the parent at the bounds.
	 */
	public void placeView(FrameLayout parent, View view, Rect bounds)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
		params.leftMargin = bounds.left;
		params.topMargin = bounds.top;
		parent.addView(view, params);
	}
}
