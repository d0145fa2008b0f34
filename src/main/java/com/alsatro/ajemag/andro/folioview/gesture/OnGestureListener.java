package com.alsatro.ajemag.andro.folioview.gesture;

import android.view.MotionEvent;

/**
 * The gestures an overlay takes before the folio does.
 */
public interface OnGestureListener
{
	boolean onDown(MotionEvent e);

	boolean onSingleTapConfirmed(MotionEvent e);

	/**
	 * Returns the part of a horizontal move that the folio may still take; a zero x keeps the
	 * folio where it is.
	 */
	Vector2D allowScroll(Vector2D delta);

	class Vector2D
	{
		public final int x;
		public final int y;

		public Vector2D(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}

	class SimpleOnGestureListener implements OnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

		@Override
		public Vector2D allowScroll(Vector2D delta)
		{
			return delta;
		}
	}
}
