package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.alsatro.ajemag.andro.jsapi.JsApiBridge;
import com.alsatro.ajemag.andro.persistence.UpgradeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import stubs.EntitlementServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest
{
	/**
	 * The test writes the server URL into this file and reads the user name and ticket back from
	 * it.
	 */
	private final SharedPreferences _prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EntitlementPrefs", 0);
	private HttpServer _server;

	@Before
	public void startTheStandIn() throws Exception
	{
		// Port 0 lets the system choose a free port, and the URL below uses the port that was
		// actually bound.
		_server = EntitlementServer.start(0);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
		_prefs.edit().putString("serverUrl", "http://127.0.0.1:" + _server.getAddress().getPort() + "/").commit();
	}

	@After
	public void stopTheStandIn()
	{
		_server.stop(0);
	}

	/**
	 * Fills the sign-in dialog that shows and presses OK.
	 */
	private static void signIn(String name)
	{
		// This takes the latest alert dialog, so it must be called right after a sign-in dialog
		// opens. The first two text fields are filled as name and password.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(name);
		fields.get(1).setText("secret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static boolean logged(String message)
	{
		// Only whole messages match, not prefixes.
		return ShadowLog.getLogsForTag("ENTITLEMENT").stream().anyMatch(log -> log.msg.equals(message));
	}

	@Test
	public void displaySignInOpensTheDialogThatSignsInAndUpdatesThePage() throws Exception
	{
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		final List<String> scripts = new CopyOnWriteArrayList<String>();
		// The WebView subclass records each script instead of running it, so the exact jsApi
		// update calls can be compared.
		JsApiBridge bridge = new JsApiBridge(new WebView(library)
		{
			@Override
			public void evaluateJavascript(String script, ValueCallback<String> resultCallback)
			{
				scripts.add(script);
			}
		});
		bridge.activate("authenticationService");
		bridge.call("authenticationService", "{\"method\":\"displaySignIn\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		signIn("reader");
		// A sign-in sends two updates to the page: the first carries authentication state, name
		// and token, and the second carries the token alone.
		assertTrue(waitFor(() -> scripts.size() == 2));

		assertEquals("reader", _prefs.getString("userName", null));
		String token = _prefs.getString("entitlementTicket", null);
		assertNotNull(token);
		assertEquals("window.jsApi && jsApi.onUpdate(\"authenticationService\", {\"update\":{\"isUserAuthenticated\":true,\"userName\":\"reader\",\"token\":\""
				+ token + "\"}});", scripts.get(0));
		assertEquals("window.jsApi && jsApi.onUpdate(\"authenticationService\", {\"update\":{\"token\":\"" + token + "\"}});", scripts.get(1));

		// A second displaySignIn creates no new alert dialog, so the latest one is still the same
		// object.
		bridge.call("authenticationService", "{\"method\":\"displaySignIn\"}");
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aSignInIsRefusedWithoutANameOrWithoutTheServer() throws Exception
	{
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		library.showAuthentication();
		signIn(" ");
		assertTrue(waitFor(() -> library.getString(R.string.enter_user_name).equals(ShadowToast.getTextOfLatestToast())));
		_server.stop(0);
		library.showAuthentication();
		signIn("reader");
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sign-in failed: ")));
		assertNull(_prefs.getString("entitlementTicket", null));
	}

	@Test
	public void anUpgradeFromBefore31_3ReregistersAndReauthenticatesWhileOneFrom31_3OnlyReauthenticates() throws Exception
	{
		SharedPreferences upgrade = RuntimeEnvironment.getApplication().getSharedPreferences("UpgradePrefs", 0);
		UpgradeHelper helper = MainApplication.getApplication().getApplicationGraph().get(UpgradeHelper.class);
		_prefs.edit().putString("entitlementTicket", "old").commit();
		// 31.2.9 is below 31.3, so the upgrade registers the device again and the "old" ticket is
		// replaced. After that, the stored version becomes the current viewer version.
		upgrade.edit().putString("oldViewerVersion", "31.2.9").commit();
		helper.upgradeViewer();
		assertTrue(waitFor(() -> logged("registerDevice answered 200") && !"old".equals(_prefs.getString("entitlementTicket", null))));
		assertEquals(MainApplication.VIEWER_VERSION.toString(), upgrade.getString("oldViewerVersion", null));

		ShadowLog.clear();
		// Exactly 31.3.0 takes the other branch: the ticket is renewed and no device registration
		// is logged. The log was cleared first, so the first run's line cannot match.
		upgrade.edit().putString("oldViewerVersion", "31.3.0").commit();
		helper.upgradeViewer();
		assertTrue(waitFor(() -> logged("renewTicket answered 200")));
		assertFalse(logged("registerDevice answered 200"));
	}

	@Test
	public void anUpgradeWithoutATicketSendsNothingAndStoresTheVersion() throws Exception
	{
		SharedPreferences upgrade = RuntimeEnvironment.getApplication().getSharedPreferences("UpgradePrefs", 0);
		upgrade.edit().putString("oldViewerVersion", "31.2.0").commit();
		MainApplication.getApplication().getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
		// With no ticket nothing is sent, so there is no event to wait for. A fixed sleep gives
		// background work time to log before the empty-log check.
		Thread.sleep(300);
		assertEquals(MainApplication.VIEWER_VERSION.toString(), upgrade.getString("oldViewerVersion", null));
		assertNull(_prefs.getString("entitlementTicket", null));
		assertTrue(ShadowLog.getLogsForTag("ENTITLEMENT").isEmpty());
	}
}
