package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service that pages reach through the jsapi bridge by its name. Updates go to the bridges of the
 * pages that activated it.
 */
public abstract class JsApiService
{
	private final List<JsApiBridge> _bridges = new CopyOnWriteArrayList<JsApiBridge>();

	public abstract String getName();

	protected abstract JSONObject getInitJson();

	protected void call(JsApiAction action)
	{
		DpsLog.w(DpsLogCategory.JS_BRIDGE, "%s takes no calls", getName());
	}

	public JSONObject onActivate()
	{
		return getInitJson();
	}

	protected void sendUpdate(JSONObject json)
	{
		for (JsApiBridge bridge : _bridges)
		{
			bridge.pushUpdate(getName(), json);
		}
	}

	void addBridge(JsApiBridge bridge)
	{
		if (!_bridges.contains(bridge))
		{
			_bridges.add(bridge);
		}
	}

	void removeBridge(JsApiBridge bridge)
	{
		_bridges.remove(bridge);
	}
}
