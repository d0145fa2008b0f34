/*
 * Holds the folio being read and moves the reader through it, announcing each move through
 * signals. goToArticle is the one path that changes the article: it bounds-checks the index,
 * stores it as the folio's scroll position and dispatches the article-changed signal. navto links
 * push the current position on a back stack before moving, and goToLastSavedPosition pops it. The
 * stack is cleared whenever the current folio is set. goto links and gotoLibrary start activities,
 * while other links open on the UI thread, either in a web view dialog or through the external
 * handler.
 */
package com.alsatro.ajemag.andro.folioview.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.LibraryActivity;
import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.library.model.LibraryModel;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.model.ScrollPosition;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;
import com.alsatro.ajemag.andro.utils.UriUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;
import com.alsatro.ajemag.andro.webview.InAppBrowserClient;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader within the current folio (keeping a back stack of positions left by links), to
 * other folios of the library, and to links outside.
 */
@Singleton
public class NavigationController
{
	private final LibraryModel _libraryModel;
	private final ExternalIntentHandler _externalIntentHandler;
	private final ThreadUtils _threadUtils;
	private final Signal<Void> _newPositionSavedSignal = new Signal<Void>();
	private final Signal<Void> _navigatedBackSignal = new Signal<Void>();
	private final Signal<Integer> _articleChangedSignal = new Signal<Integer>();
	/**
	 * Positions left by navto jumps, newest on top. Only handleNavToUri pushes and only
	 * goToLastSavedPosition pops.
	 */
	private final Deque<ScrollPosition> _backStack = new ArrayDeque<ScrollPosition>();
	private Folio _currentFolio;

	@Inject
	public NavigationController(LibraryModel libraryModel, ExternalIntentHandler externalIntentHandler, ThreadUtils threadUtils)
	{
		_libraryModel = libraryModel;
		_externalIntentHandler = externalIntentHandler;
		_threadUtils = threadUtils;
	}

	public void setCurrentFolio(Folio folio)
	{
		_currentFolio = folio;
		// Clearing here keeps saved positions from pointing into another folio's articles.
		_backStack.clear();
	}

	public Folio getCurrentFolio()
	{
		return _currentFolio;
	}

	public Signal<Void> getNewPositionSavedSignal()
	{
		return _newPositionSavedSignal;
	}

	public Signal<Void> getNavigatedBackSignal()
	{
		return _navigatedBackSignal;
	}

	/**
	 * Dispatches the index of the article moved to.
	 */
	public Signal<Integer> getArticleChangedSignal()
	{
		return _articleChangedSignal;
	}

	/**
	 * Moves to the article at the index, recording it as the folio's reading position.
	 */
	public void goToArticle(int index)
	{
		Folio folio = _currentFolio;
		// A null folio or an out-of-range index is ignored with no dispatch. With 5 articles,
		// index 5 or -1 does nothing, so a fling past either end stays put.
		if (folio == null || index < 0 || index >= folio.getArticles().size())
		{
			return;
		}
		folio.setScrollPosition(new ScrollPosition(index));
		_articleChangedSignal.dispatch(index);
	}

	/**
	 * navto://articleId: jumps to that article of the folio, saving the position left.
	 */
	public void handleNavToUri(Uri uri)
	{
		Folio folio = _currentFolio;
		// The host is the article id. A null folio maps to -1, so both failures log and return.
		int index = folio == null ? -1 : indexOf(folio.getArticles(), uri.getHost());
		if (index < 0)
		{
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Unknown article in %s", uri);
			return;
		}
		// Pushed before goToArticle overwrites the scroll position; in the other order the target
		// would be saved instead of the place left.
		_backStack.push(folio.getScrollPosition());
		_newPositionSavedSignal.dispatch(null);
		goToArticle(index);
	}

	public boolean canGoToPreviousReadingPosition()
	{
		return !_backStack.isEmpty();
	}

	public void goToLastSavedPosition()
	{
		if (_backStack.isEmpty())
		{
			return;
		}
		// Returns through goToArticle, which does not push again. The back signal follows the
		// article-changed dispatch.
		goToArticle(_backStack.pop().getFocusIndex());
		_navigatedBackSignal.dispatch(null);
	}

	/**
	 * goto://folioId[/articleId]: opens that library folio, at that article when one is named.
	 */
	public void handleGoToUri(Uri uri)
	{
		Folio folio = _libraryModel.getFolios().get(uri.getHost());
		if (folio == null)
		{
			DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Unknown folio in %s", uri);
			return;
		}
		String articleId = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		if (articleId != null)
		{
			int index = indexOf(folio.getArticles(), articleId);
			if (index < 0)
			{
				DpsLog.w(DpsLogCategory.FOLIO_CONTROLLER, "Unknown article in %s", uri);
				return;
			}
			// Written before the activity starts, so that FolioViewController, which starts from
			// the folio's scroll position, opens at this article.
			folio.setScrollPosition(new ScrollPosition(index));
		}
		startActivity(new Intent(MainApplication.getAppContext(), FolioActivity.class).putExtra("folioId", folio.getId()));
	}

	public void gotoLibrary()
	{
		startActivity(new Intent(MainApplication.getAppContext(), LibraryActivity.class));
	}

	/**
	 * Opens a link in an in-app browser, or else in the device's browser; file links always open in
	 * the app. The view work runs on the UI thread.
	 */
	public void handleUri(final Uri uri, final boolean openInApp)
	{
		_threadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Activity activity = MainApplication.getCurrentActivity();
				// File links ignore openInApp and always get the dialog. With no current activity,
				// every link goes to the external handler.
				if ((openInApp || UriUtils.isFileUri(uri)) && activity != null)
				{
					WebView webView = new WebView(activity);
					webView.setWebViewClient(new InAppBrowserClient());
					webView.loadUrl(uri.toString());
					Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_NoActionBar);
					dialog.setContentView(webView);
					dialog.show();
				}
				else if (!_externalIntentHandler.handleUri(uri))
				{
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Nothing can open %s", uri);
				}
			}
		});
	}

	/**
	 * Linear search by id, where the first match wins among duplicates. A null id matches nothing,
	 * because String.equals(null) is false.
	 */
	private static int indexOf(List<Article> articles, String articleId)
	{
		for (int i = 0; i < articles.size(); i++)
		{
			if (articles.get(i).getId().equals(articleId))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Prefers the current activity. Starting from the application context needs
	 * FLAG_ACTIVITY_NEW_TASK, since it is not an activity.
	 */
	private static void startActivity(Intent intent)
	{
		Context context = MainApplication.getCurrentActivity();
		if (context == null)
		{
			context = MainApplication.getAppContext();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
