/*
 * Uses the activity's action bar as a heads-up display titled with the folio, with an up button,
 * and hides it after a delay. showHud shows the bar and starts the timer. startHudTimer posts one
 * shared hide runnable through ThreadUtils, HUD_TIMEOUT_MS later, so every post ends in hideHud.
 */
package com.alsatro.ajemag.andro.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

/**
 * The HUD is the activity's action bar, titled with the folio; the timer hides it after a few
 * seconds.
 */
public class HudViewController
{
	/**
	 * Three seconds.
	 */
	static final long HUD_TIMEOUT_MS = 3000;

	private final ActionBar _actionBar;
	private final ThreadUtils _threadUtils;
	private final Runnable _hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideHud();
		}
	};

	HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils)
	{
		// The activity must have an action bar, since getActionBar returns null when its theme has
		// none.
		_actionBar = activity.getActionBar();
		_threadUtils = threadUtils;
		_actionBar.setTitle(folio.getTitle());
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setHomeButtonEnabled(true);
	}

	public void hideHud()
	{
		_actionBar.hide();
	}

	public void showHud()
	{
		_actionBar.show();
		startHudTimer();
	}

	public boolean hudIsVisible()
	{
		return _actionBar.isShowing();
	}

	public void startHudTimer()
	{
		_threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
	}
}
