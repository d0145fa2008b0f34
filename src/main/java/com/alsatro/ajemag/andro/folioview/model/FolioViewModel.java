package com.alsatro.ajemag.andro.folioview.model;

import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.foliomodel.SupportedOrientations;
import com.alsatro.ajemag.andro.foliomodel.VideoOverlay;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.model.Orientation;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The state of the folio being read: the folio, the orientation it is shown in, and the view
 * models that outlive the overlays' views.
 */
@Singleton
public class FolioViewModel
{
	private volatile Folio _currentFolio;
	private volatile Orientation _currentOrientation;
	private final Map<Overlay, Object> _overlayModels = new HashMap<Overlay, Object>();

	@Inject
	public FolioViewModel()
	{
	}

	public Folio getCurrentFolio()
	{
		return _currentFolio;
	}

	public synchronized void setCurrentFolio(Folio folio)
	{
		_currentFolio = folio;
		_overlayModels.clear();
	}

	public Orientation getCurrentOrientation()
	{
		return _currentOrientation;
	}

	public void setCurrentOrientation(Orientation orientation)
	{
		_currentOrientation = orientation;
	}

	public SupportedOrientations getOrientationToRequest()
	{
		Folio folio = _currentFolio;
		return folio == null ? SupportedOrientations.NONE : folio.getSupportedOrientations();
	}

	/**
	 * The view model of the overlay, one per overlay: a VideoOverlayViewModel for a video, else
	 * null.
	 */
	public synchronized Object getOverlay(Overlay overlay, Article article)
	{
		Object model = _overlayModels.get(overlay);
		if (model == null && overlay instanceof VideoOverlay)
		{
			model = new VideoOverlayViewModel((VideoOverlay) overlay);
			_overlayModels.put(overlay, model);
		}
		return model;
	}
}
