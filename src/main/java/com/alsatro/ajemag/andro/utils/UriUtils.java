package com.alsatro.ajemag.andro.utils;

import android.net.Uri;

public final class UriUtils
{
	private UriUtils()
	{
	}

	public static boolean isHttpUri(Uri uri)
	{
		return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
	}

	public static boolean isFileUri(Uri uri)
	{
		return uri != null && "file".equalsIgnoreCase(uri.getScheme());
	}

	/**
	 * Whether the link can be followed now: an http one needs the network.
	 */
	public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils)
	{
		return !isHttpUri(uri) || networkUtils.isOnline();
	}
}
