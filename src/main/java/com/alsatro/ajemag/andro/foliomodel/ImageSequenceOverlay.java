package com.alsatro.ajemag.andro.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Frames shown in turn, at fps frames a second, or one a tap when fps is 0.
 */
public class ImageSequenceOverlay extends Overlay
{
	public final List<String> images = new ArrayList<String>();
	public int fps;
}
