/*
 * Bridges analytics calls from JavaScript to the native TrackerService. getInitJson answers
 * activation with only a path naming the service. call reads a method name plus an event object
 * with its variables, then forwards them as a purchase-start, purchase-complete or custom event.
 * The variables are read with optString, so a missing variable arrives as an empty string instead
 * of failing the call, while a missing method, event or variables key ends the call with a
 * warning.
 */
package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.analytics.PurchaseType;
import com.alsatro.ajemag.andro.analytics.TrackEventType;
import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService
{
	/**
	 * Tracker that receives every forwarded event; set once by the injected constructor.
	 */
	TrackerService _trackerService;
	
	@Inject
	AnalyticsApi(TrackerService trackerService)
	{
		_trackerService = trackerService;
	}
	
	@Override
	public String getName()
	{
		return "analyticsService";
	}
	
	@Override
	protected JSONObject getInitJson()
	{
		JSONObject json = null;
    	try
    	{
    	    // Produces {"path": "analyticsService"} with no update object, or null if building the
    	    // JSON throws.
    	    json = new JSONObject();
    	    json.put("path", getName());
    	}
    	catch (JSONException e)
    	{
    		DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
    		json = null;
    	}
    	return json;
	}
	
	@Override
	protected void call(JsApiAction action)
	{	
		try
		{
			// getString and getJSONObject throw when a key is missing, so all three lookups must
			// succeed before any method, even an unsupported one, is dispatched; a failure jumps
			// to the catch below.
			String method = action.data.getString("method");
			JSONObject event = action.data.getJSONObject("event");
			JSONObject vars = event.getJSONObject("variables");

			if (method.equals("trackPurchaseStart"))
			{
				// Purchase start has no price, so that slot gets an empty string; the fourth
				// argument and the two nulls are fixed here and never read from the variables.
				_trackerService.trackFolioPurchaseExtra(
						TrackEventType.FOLIO_PURCHASE_START,
						PurchaseType.fromString(vars.optString("entitlementCategory")),
						vars.optString("productId"), 
						"", 
						vars.optString("folioManifestId"), 
						"",
						null, 
						null,
						vars.optString("screenId"), 
						vars.optString("stackId"), 
						vars.optString("stackTitle"),
						vars.optString("customVariable1"), 
						vars.optString("customVariable2"), 
						vars.optString("customVariable3"), 
						vars.optString("customVariable4"), 
						vars.optString("customVariable5"), 
						vars.optString("customVariable6"), 
						vars.optString("customVariable7"), 
						vars.optString("customVariable8"), 
						vars.optString("customVariable9"), 
						vars.optString("customVariable10"));
			}
			else if (method.equals("trackPurchaseComplete"))
			{
				// Same argument layout as purchase start, except the price slot now carries
				// purchasePrice from the variables.
				_trackerService.trackFolioPurchaseExtra(
						TrackEventType.FOLIO_PURCHASE_COMPLETE,
						PurchaseType.fromString(vars.optString("entitlementCategory")),
						vars.optString("productId"), 
						"", 
						vars.optString("folioManifestId"), 
						vars.optString("purchasePrice"), 
						null, 
						null,
						vars.optString("screenId"), 
						vars.optString("stackId"), 
						vars.optString("stackTitle"),
						vars.optString("customVariable1"), 
						vars.optString("customVariable2"), 
						vars.optString("customVariable3"), 
						vars.optString("customVariable4"), 
						vars.optString("customVariable5"), 
						vars.optString("customVariable6"), 
						vars.optString("customVariable7"), 
						vars.optString("customVariable8"), 
						vars.optString("customVariable9"), 
						vars.optString("customVariable10"));
			}
			else if (method.equals("trackCustomEvent"))
			{
				// The event name is read from the event object itself, not from its variables; an
				// unrecognised name yields null and the event is dropped without any log.
				TrackEventType eventType = this.getCustomEventType(event.optString("analyticsEvent"));
				
				if (eventType != null)
				{
					_trackerService.trackCustom(
						eventType, 
						vars.optString("productId"), 
						vars.optString("folioManifestId"), 
						vars.optString("purchasePrice"), 
						vars.optString("screenId"), 
						vars.optString("stackId"), 
						vars.optString("stackTitle"),
						vars.optString("customVariable1"), 
						vars.optString("customVariable2"), 
						vars.optString("customVariable3"), 
						vars.optString("customVariable4"), 
						vars.optString("customVariable5"), 
						vars.optString("customVariable6"), 
						vars.optString("customVariable7"), 
						vars.optString("customVariable8"), 
						vars.optString("customVariable9"), 
						vars.optString("customVariable10"));
				}
			}
			else
			{
				DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
			}
		}
		catch (JSONException e)
		{
			// Covers a missing method, event or variables key; nothing is tracked for that action.
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}
	
	/**
	 * Maps an exact, case-sensitive name to a custom event type: "customEvent3" gives
	 * CUSTOM_EVENT3, while "CustomEvent3", "customEvent11" or null all give null.
	 */
	private TrackEventType getCustomEventType(String event)
	{
		TrackEventType eventType = null;
		
		if (event != null) 
		{
			if (event.equals("customEvent1")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT1;
			}
			else if (event.equals("customEvent2")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT2;
			}
			else if (event.equals("customEvent3")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT3;
			}
			else if (event.equals("customEvent4")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT4;
			}	
			else if (event.equals("customEvent5")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT5;
			}
			else if (event.equals("customEvent6")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT6;
			}
			else if (event.equals("customEvent7")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT7;
			}
			else if (event.equals("customEvent8")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT8;
			}
			else if (event.equals("customEvent9")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT9;
			}
			else if (event.equals("customEvent10")) 
			{
				eventType = TrackEventType.CUSTOM_EVENT10;
			}
		}
		
		return eventType;
	}
}
