package com.alsatro.ajemag.andro.foliomodel;

/**
 * A file of the article folder, by its path relative to that folder.
 */
public class Asset
{
	public final String uri;

	public Asset(String uri)
	{
		this.uri = uri;
	}
}
