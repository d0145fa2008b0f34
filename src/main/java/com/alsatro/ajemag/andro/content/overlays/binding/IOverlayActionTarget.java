package com.alsatro.ajemag.andro.content.overlays.binding;

import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;

/**
 * An overlay that actions can target. It calls the delegate's done() when the action has
 * finished, or cancel() when it was stopped.
 */
public interface IOverlayActionTarget
{
	interface ExecutionDelegate
	{
		void done();

		void cancel();
	}

	void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event);
}
