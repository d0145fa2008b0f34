package com.alsatro.ajemag.andro.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time; with slideshowMs above 0 it steps through them.
 */
public class MultiStateOverlay extends Overlay
{
	public static class State
	{
		public String id;
		public final List<Overlay> overlays = new ArrayList<Overlay>();
	}

	public final List<State> states = new ArrayList<State>();
	public int slideshowMs;
}
