package com.alsatro.ajemag.andro.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils
{
	private final Handler _handler = new Handler(Looper.getMainLooper());

	@Inject
	public ThreadUtils()
	{
	}

	/**
	 * Runs at once on the main thread, else posts to it.
	 */
	public void runOnUiThread(Runnable runnable)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		}
		else
		{
			_handler.post(runnable);
		}
	}

	/**
	 * Posts to the main thread after the delay. With replacePending, an earlier post of the same
	 * runnable that has not run yet is dropped.
	 */
	public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending)
	{
		if (replacePending)
		{
			_handler.removeCallbacks(runnable);
		}
		_handler.postDelayed(runnable, delayMs);
	}
}
