package com.alsatro.ajemag.andro.content.overlays;

/**
 * Keeps overlay state that outlives an overlay's view, by key.
 */
public interface IOverlayDataStore
{
	Object get(String key);

	void put(String key, Object value);
}
