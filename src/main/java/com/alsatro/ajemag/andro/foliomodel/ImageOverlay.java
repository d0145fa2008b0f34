/*
 * Image overlay with an asset and a PDF thumbnail for each orientation.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class ImageOverlay extends Overlay
{
	public Asset portraitAsset;
	public Asset landscapeAsset;
	public Asset portraitPdfThumbnail;
	public Asset landscapePdfThumbnail;
}
