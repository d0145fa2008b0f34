/*
 * Application entry point. Its onCreate builds the dependency graph once, registers the graph's
 * ActivityLifecycleService for activity callbacks and runs the viewer upgrade. The instance, the
 * graph and the current activity are then reachable through static getters.
 */
package com.alsatro.ajemag.andro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alsatro.ajemag.andro.persistence.UpgradeHelper;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.Version;

import dagger.ObjectGraph;

public class MainApplication extends Application
{
	public static final Version VIEWER_VERSION = new Version(31, 4, 0);

	private static MainApplication _instance;

	private ObjectGraph _applicationGraph;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The static getters read _instance, which stays null until this line runs, so they are
		// usable only after the application's onCreate.
		_instance = this;
		_applicationGraph = ObjectGraph.create(new ApplicationModule());
		registerActivityLifecycleCallbacks(_applicationGraph.get(ActivityLifecycleService.class));
		_applicationGraph.get(UpgradeHelper.class).upgradeViewer();
	}

	public static MainApplication getApplication()
	{
		return _instance;
	}

	public static Context getAppContext()
	{
		return _instance;
	}

	public static Activity getCurrentActivity()
	{
		return _instance._applicationGraph.get(ActivityLifecycleService.class).getCurrentActivity();
	}

	public ObjectGraph getApplicationGraph()
	{
		return _applicationGraph;
	}
}
