package com.alsatro.ajemag.andro.content.overlays.binding;

/**
 * The action a target is running, until it ends with done() or, when stopped, with cancel().
 */
public class PendingAction
{
	private IOverlayActionTarget.ExecutionDelegate _delegate;

	/**
	 * Takes the next action's delegate; one still waiting is cancelled.
	 */
	public synchronized void start(IOverlayActionTarget.ExecutionDelegate delegate)
	{
		finish(true);
		_delegate = delegate;
	}

	public synchronized void finish(boolean canceled)
	{
		if (_delegate != null)
		{
			if (canceled)
			{
				_delegate.cancel();
			}
			else
			{
				_delegate.done();
			}
			_delegate = null;
		}
	}
}
