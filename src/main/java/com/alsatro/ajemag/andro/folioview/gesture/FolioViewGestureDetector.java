/*
 * Feeds touch events to one platform GestureDetector wrapped around the injected listener,
 * creating the detector from the application context on the first event.
 */
package com.alsatro.ajemag.andro.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alsatro.ajemag.andro.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewGestureDetector
{
	private final FolioViewGestureListener _listener;
	private GestureDetector _detector;

	@Inject
	public FolioViewGestureDetector(FolioViewGestureListener listener)
	{
		_listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if (_detector == null)
		{
			_detector = new GestureDetector(MainApplication.getAppContext(), _listener);
		}
		// Returns whether the listener consumed the event.
		return _detector.onTouchEvent(event);
	}
}
