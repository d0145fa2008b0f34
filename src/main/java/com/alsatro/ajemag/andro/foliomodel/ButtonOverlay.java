/*
 * Button overlay: normal and pressed assets for each orientation, plus the bindings filled from
 * its onClick actions in document order.
 */
package com.alsatro.ajemag.andro.foliomodel;

import java.util.ArrayList;
import java.util.List;

public class ButtonOverlay extends Overlay
{
	public Asset portraitNormalAsset;
	public Asset landscapeNormalAsset;
	public Asset portraitDownAsset;
	public Asset landscapeDownAsset;
	public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();

	public ButtonOverlay(String id)
	{
		this.id = id;
	}
}
