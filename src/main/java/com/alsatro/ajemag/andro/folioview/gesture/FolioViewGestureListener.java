package com.alsatro.ajemag.andro.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.webview.DpsAbstractWebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Routes the folio's gestures: first to the gesture listener of the overlay under the touch, then
 * a single tap nobody took to the unhandled listener, and a horizontal fling to the next or
 * previous article.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private final NavigationController _navigationController;
	private View _root;
	private GestureDetector.OnDoubleTapListener _unhandledListener;

	@Inject
	public FolioViewGestureListener(NavigationController navigationController)
	{
		_navigationController = navigationController;
	}

	public void setRoot(View root)
	{
		_root = root;
	}

	public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
	{
		_unhandledListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		OnGestureListener listener = listenerAt(_root, e);
		if (listener != null)
		{
			listener.onDown(e);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		OnGestureListener listener = listenerAt(_root, e);
		if (listener != null && listener.onSingleTapConfirmed(e))
		{
			return true;
		}
		return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY))
		{
			return false;
		}
		OnGestureListener.Vector2D delta = new OnGestureListener.Vector2D((int) (e2.getX() - e1.getX()), (int) (e2.getY() - e1.getY()));
		OnGestureListener listener = listenerAt(_root, e1);
		if (listener != null)
		{
			delta = listener.allowScroll(delta);
		}
		Folio folio = _navigationController.getCurrentFolio();
		if (delta.x == 0 || folio == null)
		{
			return false;
		}
		_navigationController.goToArticle(folio.getScrollPosition().getFocusIndex() + (delta.x < 0 ? 1 : -1));
		return true;
	}

	/**
	 * The gesture listener of the innermost overlay under the touch, hidden ones included.
	 */
	private static OnGestureListener listenerAt(View view, MotionEvent e)
	{
		if (view == null)
		{
			return null;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--)
			{
				OnGestureListener listener = listenerAt(group.getChildAt(i), e);
				if (listener != null)
				{
					return listener;
				}
			}
		}
		if (view instanceof DpsAbstractWebView)
		{
			int[] location = new int[2];
			view.getLocationInWindow(location);
			Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
			if (rect.contains((int) e.getX(), (int) e.getY()))
			{
				return ((DpsAbstractWebView) view).getGestureListener();
			}
		}
		return null;
	}
}
