/*
 * Hands out shared preferences from the application context by name and mode, so injected classes
 * need no context of their own.
 */
package com.alsatro.ajemag.andro.utils;

import android.content.SharedPreferences;

import com.alsatro.ajemag.andro.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedPreferencesFactory
{
	@Inject
	public SharedPreferencesFactory()
	{
	}

	public SharedPreferences getSharedPreferences(String name, int mode)
	{
		return MainApplication.getAppContext().getSharedPreferences(name, mode);
	}
}
