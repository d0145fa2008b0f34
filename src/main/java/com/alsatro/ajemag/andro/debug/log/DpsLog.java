/*
 * Static wrappers over android.util.Log that use the category's enum name as the tag. The message
 * goes through String.format only when arguments are given. toast also logs at info level, then
 * shows the text through a Handler on the main looper, so it can be called from any thread.
 */
package com.alsatro.ajemag.andro.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alsatro.ajemag.andro.MainApplication;

/**
 * The app's log: android.util.Log with the category as tag. Messages are String.format patterns.
 */
public final class DpsLog
{
	private DpsLog()
	{
	}

	private static String format(String format, Object... args)
	{
		// With no arguments the text is logged as is, so a % sign needs no escaping; for example,
		// w(c, "100%") logs 100% unchanged.
		return args == null || args.length == 0 ? format : String.format(format, args);
	}

	public static void d(DpsLogCategory category, String format, Object... args)
	{
		Log.d(category.name(), format(format, args));
	}

	public static void i(DpsLogCategory category, String format, Object... args)
	{
		Log.i(category.name(), format(format, args));
	}

	public static void w(DpsLogCategory category, String format, Object... args)
	{
		Log.w(category.name(), format(format, args));
	}

	public static void w(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.w(category.name(), format(format, args), t);
	}

	public static void e(DpsLogCategory category, String format, Object... args)
	{
		Log.e(category.name(), format(format, args));
	}

	public static void e(DpsLogCategory category, Throwable t)
	{
		// String.valueOf turns a null message into the text null.
		Log.e(category.name(), String.valueOf(t.getMessage()), t);
	}

	public static void e(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.e(category.name(), format(format, args), t);
	}

	/**
	 * Logs the message and shows it in a Toast on the UI thread.
	 */
	public static void toast(DpsLogCategory category, final String message)
	{
		// The message is passed as an argument to "%s", so a % inside it is never read as a
		// format.
		i(category, "%s", message);
		final MainApplication app = MainApplication.getApplication();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(app, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
