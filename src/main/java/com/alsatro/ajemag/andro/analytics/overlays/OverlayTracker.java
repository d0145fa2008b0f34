package com.alsatro.ajemag.andro.analytics.overlays;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;

/**
 * Tracks the start of an overlay once per view, or on every call when forced, unless its own
 * tracking is switched off.
 */
public class OverlayTracker
{
	private final String _overlayId;
	private final OverlayType _overlayType;
	private boolean _ownTrackingEnabled = true;
	private boolean _started;

	public OverlayTracker(String overlayId, OverlayType overlayType)
	{
		_overlayId = overlayId;
		_overlayType = overlayType;
	}

	public void setOwnTrackingEnabled(boolean enabled)
	{
		_ownTrackingEnabled = enabled;
	}

	public void trackStart(boolean force)
	{
		if (_ownTrackingEnabled && (force || !_started))
		{
			_started = true;
			MainApplication.getApplication().getApplicationGraph().get(TrackerService.class).trackFolioOverlayStartedAtCurrentPosition(_overlayId, _overlayType);
		}
	}
}
