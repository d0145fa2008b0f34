package com.alsatro.ajemag.andro.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.webview.DpsAbstractWebView;
import com.alsatro.ajemag.andro.webview.GestureTarget;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Routes the folio's gestures: first to the gesture listener of the overlay under the touch, then
 * a single tap nobody took to the unhandled listener, and a horizontal fling that the page under
 * it does not take to the next or previous article.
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
		DpsAbstractWebView webView = webViewAt(_root, e);
		if (webView != null)
		{
			webView.getGestureListener().onDown(e);
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		DpsAbstractWebView webView = webViewAt(_root, e);
		if (webView != null && webView.getGestureListener().onSingleTapConfirmed(e))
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
		DpsAbstractWebView webView = webViewAt(_root, e1);
		if (webView != null)
		{
			// While the page's touch is on a scrollable element, the page takes the fling.
			if (webView.getGestureTarget() == GestureTarget.WEBVIEW)
			{
				return false;
			}
			delta = webView.getGestureListener().allowScroll(delta);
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
	 * The innermost web view under the touch, hidden ones included.
	 */
	private static DpsAbstractWebView webViewAt(View view, MotionEvent e)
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
				DpsAbstractWebView webView = webViewAt(group.getChildAt(i), e);
				if (webView != null)
				{
					return webView;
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
				return (DpsAbstractWebView) view;
			}
		}
		return null;
	}
}
