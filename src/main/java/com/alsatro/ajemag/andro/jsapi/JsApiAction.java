package com.alsatro.ajemag.andro.jsapi;

import org.json.JSONObject;

/**
 * A call from a page to a service, with the data the page sent.
 */
public class JsApiAction
{
	public final JSONObject data;

	public JsApiAction(JSONObject data)
	{
		this.data = data;
	}
}
