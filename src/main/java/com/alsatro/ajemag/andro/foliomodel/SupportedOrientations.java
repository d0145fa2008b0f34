/*
 * Orientations a folio allows, read from the manifest's orientation attribute.
 */
package com.alsatro.ajemag.andro.foliomodel;

public enum SupportedOrientations
{
	NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}
