/*
 * Lets a WebView page reach four jsapi services by the names they report, collected from the
 * application graph at construction. activate subscribes this bridge to a service and returns the
 * service's init JSON as text, and call parses the page's data into a JsApiAction. Updates come
 * back through pushUpdate, and release unsubscribes the bridge from every service.
 */
package com.alsatro.ajemag.andro.jsapi;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import dagger.ObjectGraph;

/**
 * The page's way to the jsapi services, by service name: activate answers with the service's init
 * JSON and subscribes the page to its updates; call hands the data to the service. Updates reach the
 * page as window.jsApi.onUpdate(serviceName, json).
 */
public class JsApiBridge
{
	public static final String NAME = "jsApiBridge";

	private final WebView _webView;
	private final Map<String, JsApiService> _services = new HashMap<String, JsApiService>();

	public JsApiBridge(WebView webView)
	{
		_webView = webView;
		ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
		for (Class<? extends JsApiService> type : new Class[] { AnalyticsApi.class, AuthenticationApi.class, ConfigurationApi.class, DeviceApi.class })
		{
			JsApiService service = graph.get(type);
			_services.put(service.getName(), service);
		}
	}

	@JavascriptInterface
	public String activate(String serviceName)
	{
		JsApiService service = _services.get(serviceName);
		if (service == null)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown service %s", serviceName);
			return null;
		}
		// addBridge skips a bridge already subscribed, so activating a service twice still sends
		// each update once.
		service.addBridge(this);
		JSONObject json = service.onActivate();
		return json == null ? null : json.toString();
	}

	@JavascriptInterface
	public void call(String serviceName, String data)
	{
		JsApiService service = _services.get(serviceName);
		if (service == null)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown service %s", serviceName);
			return;
		}
		try
		{
			service.call(new JsApiAction(new JSONObject(data)));
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Malformed call to %s", serviceName);
		}
	}

	void pushUpdate(String serviceName, JSONObject json)
	{
		// The guard makes the script do nothing until the page defines jsApi; the name is quoted
		// as a string and the JSON inlined as an object literal.
		final String script = "window.jsApi && jsApi.onUpdate(" + JSONObject.quote(serviceName) + ", " + json + ");";
		// Posted to the main looper because WebView must be called on the UI thread, and updates
		// may come from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				_webView.evaluateJavascript(script, null);
			}
		});
	}

	/**
	 * Stops the page's updates.
	 */
	public void release()
	{
		for (JsApiService service : _services.values())
		{
			service.removeBridge(this);
		}
	}
}
