/*
 * Reports the device's active network on demand and pushes it to listeners whenever a connectivity
 * broadcast arrives. The constructor registers a receiver on the application context, so listening
 * starts when the instance is built. Each broadcast re-reads the active network through
 * getNetworkInfo and dispatches it to the shared signal. isOnline uses the same lookup.
 */
package com.alsatro.ajemag.andro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The device's network state; the network-changed signal fires on connectivity broadcasts with the
 * active network.
 */
@Singleton
public class NetworkUtils
{
	private final Signal<NetworkInfo> _networkChangedSignal = new Signal<NetworkInfo>();

	@Inject
	public NetworkUtils()
	{
		MainApplication.getAppContext().registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The broadcast's extras are ignored; the current active network is looked up
				// instead, and it is null when nothing is active.
				_networkChangedSignal.dispatch(getNetworkInfo());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public NetworkInfo getNetworkInfo()
	{
		ConnectivityManager cm = (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isOnline()
	{
		NetworkInfo info = getNetworkInfo();
		// A null network counts as offline, and so does one that exists but is not connected.
		return info != null && info.isConnected();
	}

	public Signal<NetworkInfo> getNetworkChangedSignal()
	{
		return _networkChangedSignal;
	}
}
