/*
 * Talks to the entitlement server through form POSTs and keeps the user name and ticket in private
 * shared preferences; being signed in means a ticket is stored. signIn runs on the caller's thread
 * and, on success, stores both values and fires the authentication and token signals. The queue
 * methods run on the background executor, read the ticket when they run, and skip the request when
 * there is none. post builds each request from the server address stored in the same preferences.
 */
package com.alsatro.ajemag.andro.entitlement;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.R;
import com.alsatro.ajemag.andro.auth.AuthenticationProvider;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.SharedPreferencesFactory;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Signs the user in against the entitlement server and keeps the ticket (the token pages get) in
 * "EntitlementPrefs". The server's address is the setting "serverUrl" there.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
	public static final String PREFS_NAME = "EntitlementPrefs";
	public static final String TICKET_KEY = "entitlementTicket";
	public static final String USER_NAME_KEY = "userName";
	public static final String SERVER_URL_KEY = "serverUrl";
	public static final String DEFAULT_SERVER_URL = "http://localhost:8765/";

	private final SharedPreferencesFactory _sharedPreferencesFactory;
	private final BackgroundExecutor _executor;
	private final DeviceUtils _deviceUtils;
	/**
	 * Fired with true after each successful sign-in.
	 */
	private final Signal<Boolean> _authenticationChangedSignal = new Signal<Boolean>();
	/**
	 * Fired with the new ticket after a sign-in and after each renewal.
	 */
	private final Signal<String> _tokenChangedSignal = new Signal<String>();

	@Inject
	public EntitlementService(SharedPreferencesFactory sharedPreferencesFactory, BackgroundExecutor executor, DeviceUtils deviceUtils)
	{
		_sharedPreferencesFactory = sharedPreferencesFactory;
		_executor = executor;
		_deviceUtils = deviceUtils;
	}

	/**
	 * Looked up on every access; no preferences object is kept in a field.
	 */
	private SharedPreferences prefs()
	{
		return _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean isAuthenticated()
	{
		return getToken() != null;
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal()
	{
		return _authenticationChangedSignal;
	}

	public String getToken()
	{
		return prefs().getString(TICKET_KEY, null);
	}

	public String getUserName()
	{
		return prefs().getString(USER_NAME_KEY, null);
	}

	public Signal<String> getTokenChangedSignal()
	{
		return _tokenChangedSignal;
	}

	/**
	 * Signs in with the name and password. Returns null when signed in, else why not.
	 */
	public String signIn(String userName, String password)
	{
		// A null or blank name fails before any network call and returns the localized prompt.
		if (userName == null || userName.trim().isEmpty())
		{
			return MainApplication.getAppContext().getString(R.string.enter_user_name);
		}
		try
		{
			// The request runs on the calling thread, so this must not be called on the main
			// thread, where Android forbids network access.
			JSONObject answer = post("signIn", "userName", userName, "password", password);
			// Name and ticket are committed together only after a 200 answer that holds a ticket.
			// A missing "ticket" key throws JSONException and goes to the catch, leaving the
			// stored values unchanged.
			prefs().edit().putString(USER_NAME_KEY, userName).putString(TICKET_KEY, answer.getString("ticket")).commit();
		}
		catch (Exception e)
		{
			DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "Sign-in failed");
			// Any failure (network, status or JSON) becomes a localized message holding the
			// exception's text, and neither signal fires.
			return MainApplication.getAppContext().getString(R.string.sign_in_failed, e.getMessage());
		}
		// The signals fire after the commit, so a listener that reads getToken sees the new
		// ticket.
		_authenticationChangedSignal.dispatch(true);
		_tokenChangedSignal.dispatch(getToken());
		return null;
	}

	/**
	 * Registers this device again under the stored ticket; without one nothing is sent.
	 */
	public void queueReregisterDevice()
	{
		queueWithTicket("Device registration failed", new TicketRequest()
		{
			@Override
			public void send(String ticket) throws Exception
			{
				post("registerDevice", "ticket", ticket, "deviceId", _deviceUtils.getDeviceId());
			}
		});
	}

	/**
	 * Renews the stored ticket; the new one is stored and announced. Without one nothing is sent.
	 */
	public void queueAuthenticate()
	{
		queueWithTicket("Authentication failed", new TicketRequest()
		{
			@Override
			public void send(String ticket) throws Exception
			{
				String renewed = post("renewTicket", "ticket", ticket).getString("ticket");
				// The renewed ticket replaces the stored one before the signal fires; a failure
				// keeps the old ticket.
				prefs().edit().putString(TICKET_KEY, renewed).commit();
				_tokenChangedSignal.dispatch(renewed);
			}
		});
	}

	private interface TicketRequest
	{
		void send(String ticket) throws Exception;
	}

	/**
	 * Sends the request under the stored ticket on the executor, logging the failure; while no
	 * ticket is stored nothing is sent.
	 */
	private void queueWithTicket(final String failure, final TicketRequest request)
	{
		_executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The ticket is read when the task runs, not when it was queued, so a sign-in that
				// happens in between is used.
				String ticket = getToken();
				if (ticket == null)
				{
					return;
				}
				try
				{
					request.send(ticket);
				}
				catch (Exception e)
				{
					DpsLog.w(DpsLogCategory.ENTITLEMENT, e, failure);
				}
			}
		});
	}

	/**
	 * Posts the form to the server's path and reads its JSON answer; any status but 200 throws.
	 */
	private JSONObject post(String path, String... form) throws Exception
	{
		StringBuilder body = new StringBuilder();
		// form holds name and value pairs, and only values are URL-encoded; for example,
		// ("userName", "u1", "password", "x y") becomes userName=u1&password=x+y.
		for (int i = 0; i < form.length; i += 2)
		{
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
		}
		// The path is appended to the stored server address as is, so that address must end with a
		// slash, as the default does.
		HttpURLConnection connection = (HttpURLConnection) new URL(prefs().getString(SERVER_URL_KEY, DEFAULT_SERVER_URL) + path).openConnection();
		try
		{
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body.toString().getBytes(Charsets.UTF_8));
			}
			DpsLog.d(DpsLogCategory.ENTITLEMENT, "%s answered %d", path, connection.getResponseCode());
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("The server refused " + path + " (" + connection.getResponseCode() + ")");
			}
			try (InputStream in = connection.getInputStream())
			{
				return new JSONObject(CharStreams.toString(new InputStreamReader(in, Charsets.UTF_8)));
			}
		}
		finally
		{
			// Runs on every path, including the thrown status error.
			connection.disconnect();
		}
	}
}
