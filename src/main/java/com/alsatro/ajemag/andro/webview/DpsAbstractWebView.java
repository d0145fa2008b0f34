package com.alsatro.ajemag.andro.webview;

import android.content.Context;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.jsapi.JsApiBridge;
import com.alsatro.ajemag.andro.web.DpsWebChromeClient;
import com.alsatro.ajemag.andro.web.WebViewUtils;

/**
 * A viewer WebView: viewer settings, the viewer's clients, the page bridge under "nativeBridge" and
 * the jsapi bridge under "jsApiBridge". Its gesture listener takes the folio's gestures over it.
 */
public abstract class DpsAbstractWebView extends android.webkit.WebView implements JavascriptEventHandler
{
	public static final String BRIDGE_NAME = "nativeBridge";

	private final DpsWebViewGestureListener _gestureListener;
	private final JsApiBridge _jsApiBridge;
	private volatile GestureTarget _gestureTarget = GestureTarget.UNKNOWN;

	protected DpsAbstractWebView(Context context, String overlayId)
	{
		super(context);
		MainApplication.getApplication().getApplicationGraph().get(WebViewUtils.class).applyViewerConfig(this);
		setWebViewClient(new DpsWebViewClient());
		setWebChromeClient(new DpsWebChromeClient());
		addJavascriptInterface(new DpsWebViewJavascriptInterface(this, overlayId), BRIDGE_NAME);
		_jsApiBridge = new JsApiBridge(this);
		addJavascriptInterface(_jsApiBridge, JsApiBridge.NAME);
		_gestureListener = new DpsWebViewGestureListener(this);
	}

	public DpsWebViewGestureListener getGestureListener()
	{
		return _gestureListener;
	}

	/**
	 * Starts loading the content; false when it cannot be loaded now.
	 */
	public abstract boolean loadContent();

	/**
	 * Called by the client once a page has loaded and its bridge scripts are in.
	 */
	public void onPageFinished()
	{
		DpsLog.d(DpsLogCategory.WEBVIEW, "Page ready: %s", getUrl());
	}

	public boolean isUserInteractionEnabled()
	{
		return isEnabled();
	}

	/**
	 * Who takes the page's current touch: the page when it started on a scrollable element, else
	 * the folio; UNKNOWN until the page reports a touch.
	 */
	public GestureTarget getGestureTarget()
	{
		return _gestureTarget;
	}

	/**
	 * Keeps the gesture target of each touch that starts in the page. Called on the bridge thread.
	 */
	@Override
	public void onJSEvent(String type, int x, int y, int relativeX, int relativeY, boolean scrollable)
	{
		if ("touchstart".equals(type))
		{
			_gestureTarget = scrollable ? GestureTarget.WEBVIEW : GestureTarget.CENTRAL;
		}
	}

	@Override
	public boolean canScroll(int worldX, int worldY, int leftX, int topY)
	{
		return canScrollHorizontally(1) || canScrollHorizontally(-1) || canScrollVertically(1) || canScrollVertically(-1);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		_jsApiBridge.release();
		super.onDetachedFromWindow();
	}
}
