/*
 * Maps a connection's NetworkInfo type to one of three named kinds, with UNKNOWN for a null info
 * or for any other connection type.
 */
package com.alsatro.ajemag.andro.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType
{
	WIFI, MOBILE, ETHERNET, UNKNOWN;

	public static NetworkType getNetworkType(NetworkInfo info)
	{
		if (info == null)
		{
			return UNKNOWN;
		}
		switch (info.getType())
		{
			case ConnectivityManager.TYPE_WIFI:
				return WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				return MOBILE;
			case ConnectivityManager.TYPE_ETHERNET:
				return ETHERNET;
			default:
				return UNKNOWN;
		}
	}
}
