/*
 * Tests the web overlay and its two JavaScript bridges. The setup opens the sample in a
 * FolioActivity to host a WebOverlayView built directly for the overlays article, and takes the
 * JsApiBridge it registers. Tests drive the bridge, the page interface, the WebViewClient and
 * gestures. They read results from ShadowWebView's recorded loads and evaluated scripts, the
 * ANALYTICS and WEBVIEW logs, dialogs and the shown article. LaidOutWebView is enabled only for
 * the fling test, where the overlay needs a real size and position.
 */
package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.shownArticle;
import static com.alsatro.ajemag.andro.TestSupport.turnTo;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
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
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alsatro.ajemag.andro.content.overlays.web.WebOverlayView;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class WebTest
{
	/**
	 * Set afresh by openAWebOverlay before every test.
	 */
	private FolioActivity _activity;
	private WebOverlayView _web;
	private ShadowWebView _shadow;
	private JsApiBridge _bridge;

	/**
	 * Builds an overlay view outside any article layout. A relative URL is resolved against the
	 * sample's overlays folder, and autoLoad decides whether it loads at once.
	 */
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
		// Fetched under the name the overlay registers it with, so tests can call the native side
		// without a page.
		_bridge = (JsApiBridge) _shadow.getJavascriptInterface(JsApiBridge.NAME);
	}

	@Test
	public void theOverlayLoadsItsPageAndTheClientInjectsTheBridgeScripts()
	{
		// The relative URL becomes a file URI under the article folder with the .. segment kept,
		// not normalized.
		assertEquals(Uri.fromFile(new File(TestSupport.SAMPLE, "overlays/../HTMLResources/page.html")).toString(), _shadow.getLastLoadedUrl());
		assertTrue(_web.getSettings().getJavaScriptEnabled());
		// onPageStarted injects the jsApi object, and onPageFinished adds the script that routes
		// new windows through nativeBridge.
		_shadow.getWebViewClient().onPageStarted(_web, "file:///page.html", null);
		assertTrue(_shadow.getLastEvaluatedJavascript().contains("window.jsApi = {"));
		_shadow.getWebViewClient().onPageFinished(_web, "file:///page.html");
		assertTrue(_shadow.getLastEvaluatedJavascript().contains("nativeBridge.openInNewWindow"));
	}

	@Test
	public void eachServiceAnswersItsActivationAndCallsThroughTheBridge() throws Exception
	{
		// Set before activation so the device service reports a known device id. The two ids it
		// returns must be equal.
		Settings.Secure.putString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
		JSONObject device = new JSONObject(_bridge.activate("deviceService")).getJSONObject("update");
		assertEquals(device.getString("deviceId"), device.getString("omnitureVisitorId"));
		assertFalse(device.getBoolean("isPurchasingEnabled"));
		assertTrue(device.has("isOnline") && device.has("networkType") && device.has("deviceName"));

		JSONObject configuration = new JSONObject(_bridge.activate("configurationService")).getJSONObject("update");
		assertEquals("com.alsatro.ajemag.andro", configuration.getString("applicationID"));
		assertTrue(configuration.toString().contains("\"" + MainApplication.VIEWER_VERSION + "\""));

		// Without a signed-in user, the service answers false with an empty name and token.
		assertEquals("{\"path\":\"authenticationService\",\"update\":{\"isUserAuthenticated\":false,\"userName\":\"\",\"token\":\"\"}}",
				_bridge.activate("authenticationService"));

		// The reply is posted to the main looper, hence the idle. The last evaluated script
		// answers the call with callbackId 7 and reports that the mailto URL cannot be opened.
		_bridge.call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"mailto:a@b.c\"}");
		_bridge.call("configurationService", "{\"method\":\"canOpenURL\",\"url\":\"mailto:a@b.c\",\"callbackId\":\"7\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("window.jsApi && jsApi.onUpdate(\"configurationService\", {\"update\":{\"callbackId\":\"7\",\"urlCanBeOpened\":false}});",
				_shadow.getLastEvaluatedJavascript());

		// A connectivity broadcast must push a fresh deviceService update starting with
		// networkType into the page.
		_activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_shadow.getLastEvaluatedJavascript().startsWith("window.jsApi && jsApi.onUpdate(\"deviceService\", {\"update\":{\"networkType\""));

		// Only one of the two events logs. customEvent3 is logged as CUSTOM_EVENT3 with its
		// variable v and the unset variables empty, and customEvent11 logs nothing.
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
		// A navto URL switches the reader to the named article.
		page.openInNewWindow("navto://story");
		assertEquals("story", shownArticle(_activity));
		// Run on another thread, as page calls arrive, and awaited. The idle then lets the posted
		// dialog open with an in-app browser on the URL.
		CompletableFuture.runAsync(() -> page.openInNewWindow("http://localhost/x")).get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWebView browser = shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0));
		assertEquals("http://localhost/x", browser.getLastLoadedUrl());
		assertTrue(browser.getWebViewClient() instanceof InAppBrowserClient);
		// A mailto URL with no activity to take it is only logged under WEBVIEW.
		page.openInNewWindow("mailto:a@b.c");
		assertTrue(ShadowLog.getLogsForTag("WEBVIEW").stream().anyMatch(log -> log.msg.equals("No available activity for mailto:a@b.c")));
	}

	@Test
	public void httpLinksAreStoppedWhileOffline()
	{
		// An http link loads while online but is overridden once the active network is null. File
		// links load either way.
		assertFalse(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "http://localhost/"));
		shadowOf((ConnectivityManager) _activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "http://localhost/"));
		assertFalse(_shadow.getWebViewClient().shouldOverrideUrlLoading(_web, "file:///page.html"));
	}

	@Test
	public void aHiddenOverlayLoadsOnATapAndTracksItsHttpUrl()
	{
		// An overlay that does not auto-load stays INVISIBLE until a confirmed single tap. The tap
		// shows it, loads the URL and logs a URL_CLICK into the web viewer.
		WebOverlayView hidden = web("http://localhost/page", false);
		assertEquals(View.INVISIBLE, hidden.getVisibility());
		assertTrue(hidden.getGestureListener().onSingleTapConfirmed(null));
		assertEquals(View.VISIBLE, hidden.getVisibility());
		assertEquals("http://localhost/page", shadowOf((WebView) hidden).getLastLoadedUrl());
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").get(0).msg.startsWith("URL_CLICK {url=http://localhost/page, destination=IN_WEB_VIEWER"));
	}

	/**
	 * Lays a WebView out at the size its parent gives it, as the host does.
	 */
	@Implements(WebView.class)
	public static class LaidOutWebView extends ShadowWebView
	{
		/**
		 * The WebView this shadow stands behind, whose View fields are written directly.
		 */
		@RealObject
		private WebView _real;

		@Implementation
		protected void onMeasure(int widthSpec, int heightSpec)
		{
			// Takes the size straight from each spec whatever its mode, so the view fills what its
			// parent offers.
			ReflectionHelpers.callInstanceMethod(View.class, _real, "setMeasuredDimension",
					ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)), ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
		}

		@Implementation
		protected boolean setFrame(int left, int top, int right, int bottom)
		{
			// Writing the four frame fields directly gives the view the position
			// getLocationInWindow reports. Returning true reports the frame as changed.
			ReflectionHelpers.setField(View.class, _real, "mLeft", left);
			ReflectionHelpers.setField(View.class, _real, "mTop", top);
			ReflectionHelpers.setField(View.class, _real, "mRight", right);
			ReflectionHelpers.setField(View.class, _real, "mBottom", bottom);
			return true;
		}
	}

	@Test
	@Config(shadows = LaidOutWebView.class)
	public void aFlingOverThePageStaysWhileItsTouchIsOnAScrollableElement() throws Exception
	{
		// Article 2 is the sample's overlays article, where a web overlay is on screen.
		turnTo(_activity, 2);
		assertTrue(waitFor(() -> find(_activity.getWindow().getDecorView(), WebOverlayView.class).stream().anyMatch(View::isShown)));
		WebOverlayView web = find(_activity.getWindow().getDecorView(), WebOverlayView.class).stream().filter(View::isShown).findFirst().get();
		DpsWebViewJavascriptInterface page = (DpsWebViewJavascriptInterface) shadowOf((WebView) web).getJavascriptInterface(DpsAbstractWebView.BRIDGE_NAME);
		int[] at = new int[2];
		// One second of looper time lets layout finish before the overlay's window position is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		web.getLocationInWindow(at);
		for (boolean scrollable : new boolean[] { true, false })
		{
			// The page first reports a touchstart on a scrollable element and then on a
			// non-scrollable one.
			CompletableFuture.runAsync(() -> page.jsEvent("touchstart", 0, 0, 0, 0, scrollable)).get();
			// A 200 px rightward swipe over 20 ms, starting 5 px inside the overlay. It must leave
			// the reader on "overlays" while the touch is on a scrollable element. Otherwise it
			// turns back to "story" at index 1.
			_activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
			_activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 105, at[1] + 10, 0));
			_activity.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + 205, at[1] + 15, 0));
			assertEquals(scrollable ? "overlays" : "story", shownArticle(_activity));
		}
	}
}
