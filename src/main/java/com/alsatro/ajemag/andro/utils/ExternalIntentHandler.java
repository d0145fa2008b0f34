package com.alsatro.ajemag.andro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.analytics.UrlDestination;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands links to the device's other apps, such as its browser.
 */
@Singleton
public class ExternalIntentHandler
{
	private final TrackerService _trackerService;

	@Inject
	public ExternalIntentHandler(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}

	/**
	 * Whether an installed activity views the link.
	 */
	public boolean canHandleUri(Uri uri)
	{
		return new Intent(Intent.ACTION_VIEW, uri).resolveActivity(MainApplication.getAppContext().getPackageManager()) != null;
	}

	/**
	 * Tracks the click and starts the view intent; false when nothing handles the link.
	 */
	public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType)
	{
		if (!canHandleUri(uri))
		{
			return false;
		}
		_trackerService.trackURLClicks(uri.toString(), UrlDestination.IN_DEVICE_BROWSER, overlayId, overlayType);
		return startViewIntent(uri);
	}

	/**
	 * Starts the view intent without tracking; false when nothing handles the link.
	 */
	public boolean handleUri(Uri uri)
	{
		return canHandleUri(uri) && startViewIntent(uri);
	}

	private boolean startViewIntent(Uri uri)
	{
		Activity activity = MainApplication.getCurrentActivity();
		Context context = activity != null ? activity : MainApplication.getAppContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (activity == null)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
		return true;
	}
}
