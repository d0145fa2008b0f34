package com.alsatro.ajemag.andro.foliomodel;

import android.graphics.Rect;

/**
 * An overlay of an article page. Bounds are in page pixels; an orientation without bounds has no
 * view.
 */
public class Overlay
{
	public String id;
	public Rect portraitBounds;
	public Rect landscapeBounds;
	public String contentDescriptionForAutomation;
}
