package com.alsatro.ajemag.andro.foliomodel;

/**
 * An image asset shown at the given size.
 */
public class RasterAsset extends Asset
{
	public final Dimension size;

	public RasterAsset(String uri, Dimension size)
	{
		super(uri);
		this.size = size;
	}
}
