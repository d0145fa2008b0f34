/*
 * Scrollable frame overlay, holding the path of its image asset.
 */
package com.alsatro.ajemag.andro.foliomodel;

public class ScrollableFrameOverlay extends Overlay
{
	public String asset;
}
