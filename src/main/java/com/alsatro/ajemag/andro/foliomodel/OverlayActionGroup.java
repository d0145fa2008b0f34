/*
 * Group of child actions with a parallel or sequence type and a loop count that defaults to 1.
 */
package com.alsatro.ajemag.andro.foliomodel;

import java.util.ArrayList;
import java.util.List;

public class OverlayActionGroup extends BaseOverlayAction
{
	public enum Type
	{
		PARALLEL, SEQUENCE
	}

	public Type type;
	public final List<BaseOverlayAction> actions = new ArrayList<BaseOverlayAction>();
	public int loopCount = 1;
}
