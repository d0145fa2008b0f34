package com.alsatro.ajemag.andro.foliomodel;

/**
 * An action on the overlay with the target id, or on the sender when target is null.
 */
public class OverlayAction extends BaseOverlayAction
{
	public String target;
}
