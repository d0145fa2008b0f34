/*
 * Pan overlay holding the path from its required asset attribute.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class ImagePanOverlay extends Overlay
{
	public String asset;
}
