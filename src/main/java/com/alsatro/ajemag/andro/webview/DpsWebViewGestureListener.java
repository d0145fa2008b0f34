/*
 * Gesture listener for a DpsAbstractWebView that decides which touches the view claims and reacts
 * to taps on a hidden view. A touch down starts tracking when the view is a WebOverlayView, then
 * claims the gesture if the view is hidden or accepts user interaction. A confirmed single tap on
 * a hidden view asks it to load its content; if loading succeeds for an overlay with an http URI,
 * a URL click is reported to analytics. Scroll deltas pass through unchanged.
 */
package com.alsatro.ajemag.andro.webview;

import android.view.MotionEvent;
import android.view.View;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.analytics.UrlDestination;
import com.alsatro.ajemag.andro.content.overlays.web.WebOverlayView;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.WebviewOverlay;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;
import com.alsatro.ajemag.andro.folioview.gesture.OnGestureListener;
import com.alsatro.ajemag.andro.utils.UriUtils;

import javax.inject.Inject;

public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener
{
    /**
     * The view whose visibility and interaction flag drive every decision here; it is fixed at
     * construction.
     */
    private final DpsAbstractWebView _dpsWebView;

    @Inject
    TrackerService _trackerService;

    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView)
    {
        _dpsWebView = dpsWebView;
        // Fills _trackerService from the application graph, because instances are created with new
        // and the Dagger adapter cannot construct them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        if(_dpsWebView instanceof WebOverlayView)
        {
            WebOverlayView webOverlayView = (WebOverlayView) _dpsWebView;
            webOverlayView.getTracker().trackStart(false);
        }

        // A hidden view always claims the down event, whatever its interaction flag; a visible one
        // claims it only when user interaction is enabled.
        if ( _dpsWebView.getVisibility() != View.VISIBLE )
            return true;

        return _dpsWebView.isUserInteractionEnabled();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
    	boolean isHandled = false;
    	
        if ( _dpsWebView.getVisibility() != View.VISIBLE )
        {
        	
            if ( _dpsWebView.loadContent() )
            {
                if(_dpsWebView instanceof WebOverlayView)
                {
                    WebOverlayView webOverlayView = (WebOverlayView) _dpsWebView;
                    WebviewOverlay webviewOverlay = webOverlayView.getFolioOverlay();
                    if (UriUtils.isHttpUri(webviewOverlay.uri))
                        _trackerService.trackURLClicks(webviewOverlay.uri.toString(), UrlDestination.IN_WEB_VIEWER, webviewOverlay.id, OverlayType.WEBVIEW);
                }
            }
            // A tap on a hidden view counts as handled even when loadContent returns false; a tap
            // on a visible view returns false.
            isHandled = true;
        	
        }
        return isHandled;
    }

    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D delta)
    {
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", delta.x, delta.y);
        // The delta is returned unchanged, so this listener never restricts scrolling.
        return delta;
    }
}
