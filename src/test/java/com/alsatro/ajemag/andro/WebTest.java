package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.content.overlays.web.WebOverlayView;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.folioview.view.ArticleView;
import com.alsatro.ajemag.andro.foliomodel.WebviewOverlay;
import com.alsatro.ajemag.andro.jsapi.JsApiBridge;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.utils.ModificationKey;
import com.alsatro.ajemag.andro.webview.DpsAbstractWebView;
import com.alsatro.ajemag.andro.webview.DpsWebViewJavascriptInterface;
import com.alsatro.ajemag.andro.webview.InAppBrowserClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class WebTest
{
	private FolioActivity _activity;
	private WebOverlayView _web;
	private ShadowWebView _shadow;
	private JsApiBridge _bridge;

	private WebOverlayView web(String url, boolean autoLoad)
	{
		WebviewOverlay overlay = new WebviewOverlay();
		overlay.id = "w";
		overlay.uri = Uri.parse(url);
		overlay.autoLoad = autoLoad;
		Article article = new Article(new ModificationKey(), "overlays", "", "sample/overlays", new File(TestSupport.SAMPLE, "overlays"));
		return new WebOverlayView(_activity, article, overlay, null, null, null);
	}


	@Before
	public void openAWebOverlay()
	{
		_activity = openFolio(TestSupport.SAMPLE).get();
		_web = web("../HTMLResources/page.html", true);
		_shadow = shadowOf((WebView) _web);
		_bridge = (JsApiBridge) _shadow.getJavascriptInterface(JsApiBridge.NAME);
	}

	@Test
	public void theOverlayLoadsItsPageAndTheClientInjectsTheBridgeScripts()
	{
		assertEquals(Uri.fromFile(new File(TestSupport.SAMPLE, "overlays/../HTMLResources/page.html")).toString(), _shadow.getLastLoadedUrl());
		assertTrue(_web.getSettings().getJavaScriptEnabled());
		_shadow.getWebViewClient().onPageStarted(_web, "file:///page.html", null);
		assertTrue(_shadow.getLastEvaluatedJavascript().contains("window.jsApi = {"));
		_shadow.getWebViewClient().onPageFinished(_web, "file:///page.html");
		assertTrue(_shadow.getLastEvaluatedJavascript().contains("nativeBridge.openInNewWindow"));
	}

	@Test
	public void eachServiceAnswersItsActivationAndCallsThroughTheBridge() throws Exception
	{
		Settings.Secure.putString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
		JSONObject device = new JSONObject(_bridge.activate("deviceService")).getJSONObject("update");
		assertEquals(device.getString("deviceId"), device.getString("omnitureVisitorId"));
		assertFalse(device.getBoolean("isPurchasingEnabled"));
		assertTrue(device.has("isOnline") && device.has("networkType") && device.has("deviceName"));

		JSONObject configuration = new JSONObject(_bridge.activate("configurationService")).getJSONObject("update");
		assertEquals("com.alsatro.ajemag.andro", configuration.getString("applicationID"));
		assertTrue(configuration.toString().contains("\"" + MainApplication.VIEWER_VERSION + "\""));

		assertEquals("{\"path\":\"authenticationService\",\"update\":{\"isUserAuthenticated\":false,\"userName\":\"\",\"token\":\"\"}}",
				_bridge.activate("authenticationService"));

		_bridge.call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"mailto:a@b.c\"}");
		_bridge.call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"mailto:a@b.c\",\"callbackId\":\"7\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("window.jsApi && jsApi.onUpdate(\"configurationService\", {\"update\":{\"callbackId\":\"7\",\"urlCanBeOpened\":false}});",
				_shadow.getLastEvaluatedJavascript());

		_activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_shadow.getLastEvaluatedJavascript().startsWith("window.jsApi && jsApi.onUpdate(\"deviceService\", {\"update\":{\"networkType\""));

		String event = "{\"method\":\"trackCustomEvent\",\"event\":{\"analyticsEvent\":\"%s\",\"variables\":{\"customVariable2\":\"v\"}}}";
		_bridge.call("analyticsService", String.format(event, "customEvent11"));
		_bridge.call("analyticsService", String.format(event, "customEvent3"));
		assertEquals(1, ShadowLog.getLogsForTag("ANALYTICS").size());
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").get(0).msg.matches("CUSTOM_EVENT3 \\{productId=, .*customVariable1=, customVariable2=v, .*"));
	}

	@Test
	public void newWindowsAreRoutedByScheme() throws Exception
	{
		DpsWebViewJavascriptInterface page = (DpsWebViewJavascriptInterface) _shadow.getJavascriptInterface(DpsAbstractWebView.BRIDGE_NAME);
		page.openInNewWindow("navto://story");
		assertEquals("story", find(_activity.getWindow().getDecorView(), ArticleView.class).get(0).getArticle().getId());
		CompletableFuture.runAsync(() -> page.openInNewWindow("http://localhost/x")).get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWebView browser = shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0));
		assertEquals("http://localhost/x", browser.getLastLoadedUrl());
		assertTrue(browser.getWebViewClient() instanceof InAppBrowserClient);
		page.openInNewWindow("mailto:a@b.c");
		assertTrue(ShadowLog.getLogsForTag("WEBVIEW").stream().anyMatch(log -> log.msg.equals("No available activity for mailto:a@b.c")));
	}

	@Test
	public void httpLinksAreStoppedWhileOffline()
	{
		assertFalse(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "http://localhost/"));
		shadowOf((ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "http://localhost/"));
		assertFalse(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "file:///page.html"));
	}

	@Test
	public void aHiddenOverlayLoadsOnATapAndTracksItsHttpUrl()
	{
		WebOverlayView hidden = web("http://localhost/page", false);
		assertEquals(View.INVISIBLE, hidden.getVisibility());
		assertTrue(hidden.getGestureListener().onSingleTapConfirmed(null));
		assertEquals(View.VISIBLE, hidden.getVisibility());
		assertEquals("http://localhost/page", shadowOf((WebView) hidden).getLastLoadedUrl());
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").get(0).msg.startsWith("URL_CLICK {url=http://localhost/page, destination=IN_WEB_VIEWER"));
	}
}
