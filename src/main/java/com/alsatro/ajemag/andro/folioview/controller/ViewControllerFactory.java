/*
 * Builds the per-activity controllers from singletons injected into its fields, so callers pass
 * only the activity and folio. Each create call returns a new controller. The HUD controller takes
 * only the thread helper, while the folio controller also takes the navigation controller, overlay
 * factory, view utilities, view model, device utilities and bitmap cache.
 */
package com.alsatro.ajemag.andro.folioview.controller;

import android.app.Activity;

import com.alsatro.ajemag.andro.content.overlays.OverlayFactory;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory
{
	/**
	 * Filled by field injection after construction, so these are still null inside the
	 * constructor.
	 */
	@Inject ThreadUtils _threadUtils;
	@Inject NavigationController _navigationController;
	@Inject OverlayFactory _overlayFactory;
	@Inject FolioViewUtils _folioViewUtils;
	@Inject FolioViewModel _folioViewModel;
	@Inject DeviceUtils _deviceUtils;
	@Inject BitmapFactory _bitmapFactory;

	@Inject
	public ViewControllerFactory()
	{
	}

	public HudViewController createHudViewController(Activity activity, Folio folio)
	{
		return new HudViewController(activity, folio, _threadUtils);
	}

	public FolioViewController createFolioController(Folio folio, Activity activity)
	{
		return new FolioViewController(folio, activity, _navigationController, _overlayFactory, _folioViewUtils, _folioViewModel, _deviceUtils, _bitmapFactory,
				_threadUtils);
	}
}
