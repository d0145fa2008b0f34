/*
 * Builds analytics events as ordered name-to-value maps and writes each one as an info log line in
 * the ANALYTICS category. Each public track method puts its own keys, shares the screen, stack and
 * custom-variable keys through putScreen, and then calls report. When the view model has a current
 * folio, report adds that folio's id and the id of the article at the folio's focus index.
 * LinkedHashMap keeps insertion order, so each logged line lists its keys in the order they were
 * put.
 */
package com.alsatro.ajemag.andro.analytics;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.parser.OverlayType;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.model.Folio;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Builds analytics events with their variables and the current folio and article. The collection
 * server is an outside analytics service: here a report is a log line (category ANALYTICS).
 */
@Singleton
public class TrackerService
{
	private final FolioViewModel _folioViewModel;

	@Inject
	public TrackerService(FolioViewModel folioViewModel)
	{
		_folioViewModel = folioViewModel;
	}

	public void trackFolioOverlayStartedAtCurrentPosition(String overlayId, OverlayType overlayType)
	{
		Map<String, String> event = new LinkedHashMap<String, String>();
		event.put("overlayId", overlayId);
		// String.valueOf writes the text "null" for a missing type instead of failing.
		event.put("overlayType", String.valueOf(overlayType));
		report(TrackEventType.OVERLAY_START, event);
	}

	public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType)
	{
		Map<String, String> event = new LinkedHashMap<String, String>();
		event.put("url", url);
		event.put("destination", String.valueOf(destination));
		event.put("overlayId", overlayId);
		event.put("overlayType", String.valueOf(overlayType));
		report(TrackEventType.URL_CLICK, event);
	}

	public void trackFolioPurchaseExtra(TrackEventType type, PurchaseType purchaseType, String productId, String issueId,
			String folioManifestId, String purchasePrice, String articleId, String articleTitle, String screenId, String stackId,
			String stackTitle, String... customVariables)
	{
		Map<String, String> event = new LinkedHashMap<String, String>();
		event.put("purchaseType", String.valueOf(purchaseType));
		event.put("productId", productId);
		event.put("issueId", issueId);
		event.put("folioManifestId", folioManifestId);
		event.put("purchasePrice", purchasePrice);
		event.put("articleId", articleId);
		event.put("articleTitle", articleTitle);
		putScreen(event, screenId, stackId, stackTitle, customVariables);
		report(type, event);
	}

	public void trackCustom(TrackEventType type, String productId, String folioManifestId, String purchasePrice, String screenId,
			String stackId, String stackTitle, String... customVariables)
	{
		Map<String, String> event = new LinkedHashMap<String, String>();
		event.put("productId", productId);
		event.put("folioManifestId", folioManifestId);
		event.put("purchasePrice", purchasePrice);
		putScreen(event, screenId, stackId, stackTitle, customVariables);
		report(type, event);
	}

	/**
	 * Null values are stored as they are, and the caller's varargs array is only read.
	 */
	private static void putScreen(Map<String, String> event, String screenId, String stackId, String stackTitle, String[] customVariables)
	{
		event.put("screenId", screenId);
		event.put("stackId", stackId);
		event.put("stackTitle", stackTitle);
		// Custom variables are numbered from 1, so two values add the keys customVariable1 and
		// customVariable2.
		for (int i = 0; i < customVariables.length; i++)
		{
			event.put("customVariable" + (i + 1), customVariables[i]);
		}
	}

	private void report(TrackEventType type, Map<String, String> event)
	{
		Folio folio = _folioViewModel.getCurrentFolio();
		if (folio != null)
		{
			event.put("folio", folio.getId());
			int index = folio.getScrollPosition().getFocusIndex();
			// The article is added only when the focus index lies inside the article list. For
			// example, with 3 articles an index of -1 or 3 adds no article key.
			if (index >= 0 && index < folio.getArticles().size())
			{
				event.put("article", folio.getArticles().get(index).getId());
			}
		}
		// The map's toString gives the logged form, such as {overlayId=a, overlayType=null,
		// folio=f}.
		DpsLog.i(DpsLogCategory.ANALYTICS, "%s %s", type, event);
	}
}
