/*
 * Web view for a web overlay. The constructor either loads the content at once or hides the view.
 * loadContent resolves the overlay's uri against the article and checks through NetworkUtils that
 * it can be resolved; only then does it show the view and load the url. The view also holds an
 * overlay tracker of the web-view type and exposes its folio overlay.
 */
package com.alsatro.ajemag.andro.content.overlays.web;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.analytics.overlays.OverlayTracker;
import com.alsatro.ajemag.andro.content.overlays.IOverlayDataStore;
import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.foliomodel.WebviewOverlay;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.NetworkUtils;
import com.alsatro.ajemag.andro.utils.UriUtils;
import com.alsatro.ajemag.andro.webview.DpsAbstractWebView;

/**
 * A web overlay: loads its url (a relative one from the article folder) at once when autoLoad, else
 * stays hidden until a tap.
 */
public class WebOverlayView extends DpsAbstractWebView implements IOverlayView
{
	private final Article _article;
	private final WebviewOverlay _overlay;
	private final OverlayTracker _tracker;

	public WebOverlayView(Context context, Article article, WebviewOverlay overlay, IOverlayDataStore dataStore,
			ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		super(context, overlay.id);
		_article = article;
		_overlay = overlay;
		_tracker = new OverlayTracker(overlay.id, OverlayType.WEBVIEW);
		// When autoLoad is off, loadContent is not called here at all, so a later call to it is
		// what shows the view; an unresolvable uri also leaves the view hidden.
		if (!overlay.autoLoad || !loadContent())
		{
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean loadContent()
	{
		Uri uri = _article.resolveUri(_overlay.uri);
		if (!UriUtils.isResolvableUri(uri, MainApplication.getApplication().getApplicationGraph().get(NetworkUtils.class)))
		{
			// Returns without changing visibility.
			return false;
		}
		setVisibility(VISIBLE);
		loadUrl(uri.toString());
		return true;
	}

	public OverlayTracker getTracker()
	{
		return _tracker;
	}

	public WebviewOverlay getFolioOverlay()
	{
		return _overlay;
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
