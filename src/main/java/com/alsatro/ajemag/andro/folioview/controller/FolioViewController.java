/*
 * Builds the folio screen as a drawer layout holding a white article area and a left
 * table-of-contents list, and keeps the article area in step with the navigation controller. The
 * constructor subscribes to the article-changed signal, then asks the controller to go to the
 * starting article. Each dispatch reaches showArticle on the UI thread, which empties the area and
 * adds one new ArticleView. Taps in the list take the same controller path instead of calling
 * showArticle directly. onDestroy unsubscribes and sets the drawer layout to null, and showArticle
 * takes that null as the sign to ignore late dispatches.
 */
package com.alsatro.ajemag.andro.folioview.controller;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alsatro.ajemag.andro.content.overlays.OverlayFactory;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.folioview.view.ArticleView;
import com.alsatro.ajemag.andro.folioview.view.FolioDrawerLayout;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.model.ScrollPosition;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the folio: the article at its reading position in the article area, and the table of
 * contents in the left drawer. It follows the navigation controller's moves.
 */
public class FolioViewController
{
	private final Folio _folio;
	private final Activity _activity;
	private final NavigationController _navigationController;
	private final OverlayFactory _overlayFactory;
	private final FolioViewUtils _folioViewUtils;
	private final FolioViewModel _folioViewModel;
	private final DeviceUtils _deviceUtils;
	private final BitmapFactory _bitmapFactory;
	private final ThreadUtils _threadUtils;
	/**
	 * Not final because onDestroy nulls it, and showArticle reads that null as "destroyed".
	 */
	private FolioDrawerLayout _drawerLayout;
	private final FrameLayout _articleArea;
	private ArticleView _articleView;

	/**
	 * showArticle rebuilds views, which must happen on the UI thread, so each dispatched index is
	 * handed over through runOnUiThread instead of being used directly.
	 */
	private final Signal.Handler<Integer> _articleChangedHandler = new Signal.Handler<Integer>()
	{
		@Override
		public void onDispatch(final Integer index)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showArticle(index);
				}
			});
		}
	};

	/**
	 * The navigation controller's current folio must already be this folio: otherwise goToArticle
	 * below ignores the move, and showArticle rejects any dispatch.
	 */
	FolioViewController(Folio folio, Activity activity, NavigationController navigationController, OverlayFactory overlayFactory,
			FolioViewUtils folioViewUtils, FolioViewModel folioViewModel, DeviceUtils deviceUtils, BitmapFactory bitmapFactory,
			ThreadUtils threadUtils)
	{
		_folio = folio;
		_activity = activity;
		_navigationController = navigationController;
		_overlayFactory = overlayFactory;
		_folioViewUtils = folioViewUtils;
		_folioViewModel = folioViewModel;
		_deviceUtils = deviceUtils;
		_bitmapFactory = bitmapFactory;
		_threadUtils = threadUtils;

		_drawerLayout = new FolioDrawerLayout(activity);
		_articleArea = new FrameLayout(activity);
		_articleArea.setBackgroundColor(Color.WHITE);
		_drawerLayout.addView(_articleArea, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		List<String> titles = new ArrayList<String>();
		for (Article article : folio.getArticles())
		{
			titles.add(article.getTitle());
		}
		ListView toc = new ListView(activity);
		toc.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		toc.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, titles));
		toc.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Going through the controller saves the reading position and notifies every
				// handler, this one included. The list position equals the article index because
				// the titles were added in article order.
				_navigationController.goToArticle(position);
				_drawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		// 240 density-independent pixels converted to device pixels; at density 2.0 the drawer is
		// 480 pixels wide.
		int drawerWidth = (int) (240 * activity.getResources().getDisplayMetrics().density);
		_drawerLayout.addView(toc, new DrawerLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		// Subscribed before the goToArticle call below, so that the first dispatch it makes
		// reaches showArticle.
		_navigationController.getArticleChangedSignal().add(_articleChangedHandler);

		ScrollPosition position = folio.getScrollPosition();
		// A folio at its beginning opens on the first article, or on the last one for right
		// binding. For example, with 12 articles and right binding the index is 11. A folio with
		// no articles gives -1, which goToArticle ignores. Any other position opens at its focus
		// index.
		int index = position.equals(ScrollPosition.BEGINNING) ? (folio.isRightBinding() ? folio.getArticles().size() - 1 : 0) : position.getFocusIndex();
		_navigationController.goToArticle(index);
	}

	public View getView()
	{
		return _drawerLayout;
	}

	/**
	 * Uses the view model's orientation, or the device's when the model has none. The index is
	 * used unchecked because goToArticle has already bounds-checked it.
	 */
	private void showArticle(int index)
	{
		// Moves within another folio, read in a newer activity, are not this view's.
		if (_drawerLayout == null || _navigationController.getCurrentFolio() != _folio)
		{
			return;
		}
		Orientation orientation = _folioViewModel.getCurrentOrientation();
		if (orientation == null)
		{
			orientation = _deviceUtils.getCurrentOrientation();
		}
		// Emptying first keeps at most one ArticleView in the area. The old one's
		// onDetachedFromWindow drops its parsed-signal handler.
		_articleArea.removeAllViews();
		_articleView = new ArticleView(_activity, _folio.getArticles().get(index), orientation, _overlayFactory, _folioViewUtils, _bitmapFactory,
				_threadUtils);
		_articleArea.addView(_articleView);
	}

	/**
	 * Unsubscribes first so no new dispatch is posted, then empties both layouts. Nulling the
	 * drawer layout makes showArticle skip a dispatch already queued on the UI thread. It must not
	 * be called a second time, because the drawer layout is null after the first call.
	 */
	public void onDestroy()
	{
		_navigationController.getArticleChangedSignal().remove(_articleChangedHandler);
		_articleArea.removeAllViews();
		_drawerLayout.removeAllViews();
		_drawerLayout = null;
		_articleView = null;
	}
}
