package com.alsatro.ajemag.andro.content;

public class LoadPriority
{
	/**
	 * The layer of an overlay that content is loaded for.
	 */
	public enum ContentType
	{
		OVERLAY_BACKGROUND, OVERLAY, OVERLAY_VIEWPORT
	}
}
