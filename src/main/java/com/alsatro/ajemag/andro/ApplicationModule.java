/*
 * Declares the Dagger object graph that the application builds at startup. The injects list names
 * every class the graph may build, inject or hand out. The one provider method binds
 * AuthenticationProvider to the EntitlementService that the graph supplies, so a request for an
 * AuthenticationProvider gets that entitlement object.
 */
package com.alsatro.ajemag.andro;

import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.auth.AuthenticationProvider;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks;
import com.alsatro.ajemag.andro.entitlement.EntitlementService;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.jsapi.AnalyticsApi;
import com.alsatro.ajemag.andro.jsapi.AuthenticationApi;
import com.alsatro.ajemag.andro.jsapi.ConfigurationApi;
import com.alsatro.ajemag.andro.jsapi.DeviceApi;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.persistence.UpgradeHelper;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.NetworkUtils;
import com.alsatro.ajemag.andro.web.WebViewUtils;
import com.alsatro.ajemag.andro.webview.DpsWebViewClient;
import com.alsatro.ajemag.andro.webview.DpsWebViewGestureListener;
import com.alsatro.ajemag.andro.webview.DpsWebViewJavascriptInterface;

import dagger.Module;
import dagger.Provides;

/**
 * A class taken from the graph through get or inject must be listed here, because Dagger 1 refuses
 * requests for entry points that are not listed. For example, MainApplication takes
 * ActivityLifecycleService and UpgradeHelper, and OverlayTracker takes TrackerService.
 */
@Module(injects = {
		FolioActivity.class,
		LibraryActivity.class,
		OverlayActionTasks.OpenLinkActionTask.class,
		OverlayActionTasks.ParallelActionTask.class,
		DpsWebViewClient.class,
		DpsWebViewGestureListener.class,
		DpsWebViewJavascriptInterface.class,
		ActivityLifecycleService.class,
		UpgradeHelper.class,
		PersistenceManager.class,
		AnalyticsApi.class,
		AuthenticationApi.class,
		ConfigurationApi.class,
		DeviceApi.class,
		TrackerService.class,
		WebViewUtils.class,
		NetworkUtils.class,
		BitmapFactory.class
})
public class ApplicationModule
{
	// Dagger cannot construct an interface, so this method supplies the binding. The return type
	// compiles only because EntitlementService is an AuthenticationProvider.
	@Provides
	AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
	{
		return entitlementService;
	}
}
