package com.alsatro.ajemag.andro.foliomodel;

/**
 * The first page of a PDF file, shown at the given size.
 */
public class PdfAsset extends RasterAsset
{
	public PdfAsset(String uri, Dimension size)
	{
		super(uri, size);
	}
}
