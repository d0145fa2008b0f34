/*
 * Reads device and app facts from the application context, and maps a folio's supported
 * orientations to an activity's requested orientation. Every method except setRequestedOrientation
 * works without an activity.
 */
package com.alsatro.ajemag.andro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.foliomodel.SupportedOrientations;
import com.alsatro.ajemag.andro.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils
{
	@Inject
	public DeviceUtils()
	{
	}

	public Orientation getCurrentOrientation()
	{
		int orientation = MainApplication.getAppContext().getResources().getConfiguration().orientation;
		// Any configuration other than landscape, including an undefined one, counts as portrait.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Asks for the folio's orientations; with useSensor either way up of them is taken.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor)
	{
		int requested;
		switch (orientations)
		{
			case PORTRAIT_ONLY:
				requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case LANDSCAPE_ONLY:
				requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			// Every other supported-orientations value lets the sensor rotate the screen freely,
			// or leaves the choice to the system.
			default:
				requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				break;
		}
		activity.setRequestedOrientation(requested);
	}

	public String getApplicationId()
	{
		return MainApplication.getAppContext().getPackageName();
	}

	public String getMarketingVersion()
	{
		Context context = MainApplication.getAppContext();
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Null when the app's own package cannot be found, which the package manager signals
			// by exception.
			return null;
		}
	}

	public String getDeviceId()
	{
		return Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getDeviceName()
	{
		// Manufacturer and model joined by a single space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
