/*
 * Stacks one child view per state of the overlay and makes only the current one visible. The
 * current index is kept in the data store under the overlay id, so a rebuilt view reopens at the
 * same state. A bound action, received through the binding service, records a forced start,
 * advances one state on the UI thread and then reports done. When slideshowMs is positive, a task
 * posted on attach advances one state every slideshowMs and reposts itself until the view is
 * detached.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alsatro.ajemag.andro.analytics.overlays.OverlayTracker;
import com.alsatro.ajemag.andro.content.overlays.binding.IOverlayActionTarget;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.foliomodel.MultiStateOverlay;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time. The current state lives in the data store, so that it outlives
 * the view. An action on it goes to the next state; with slideshowMs above 0 the states step on
 * their own.
 */
public class MultiStateOverlayView extends FrameLayout implements IOverlayView, IOverlayActionTarget
{
	/**
	 * Makes the task that steps the view to its next state and posts itself again.
	 */
	public static class PlaySlideshowTaskFactory
	{
		public Runnable createTask(final MultiStateOverlayView view, final ThreadUtils threadUtils, final long intervalMs)
		{
			return new Runnable()
			{
				@Override
				public void run()
				{
					// This check ends the chain once the view has left its window. Without it the
					// task would keep stepping a hidden view and posting itself again.
					if (view.isAttachedToWindow())
					{
						view.showNextState();
						threadUtils.postOnUiThread(this, intervalMs, true);
					}
				}
			};
		}
	}

	private final Article _article;
	private final MultiStateOverlay _overlay;
	private final IOverlayDataStore _dataStore;
	private final ThreadUtils _threadUtils;
	private final List<StateView> _stateViews = new ArrayList<StateView>();
	private final OverlayTracker _tracker;
	private Runnable _slideshowTask;

	public MultiStateOverlayView(Article article, MultiStateOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
			OverlayFactory overlayFactory, ActivityLifecycleService activityLifecycleService, PlaySlideshowTaskFactory slideshowTaskFactory,
			SignalFactory signalFactory, ThreadUtils threadUtils, OverlayBindingActionService bindingService)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		_dataStore = dataStore;
		_threadUtils = threadUtils;
		_tracker = new OverlayTracker(overlay.id, null);
		for (MultiStateOverlay.State state : overlay.states)
		{
			// Each state view is given this view's tracker, which is bound to this overlay's id.
			StateView stateView = overlayFactory.createStateView(context, article, state, dataStore, orientation, _tracker);
			_stateViews.add(stateView);
			addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// A stored index from an earlier view of this overlay is shown again, and with nothing
		// stored, state 0 is shown.
		showState(getCurrentState());
		bindingService.registerOverlay(article, overlay.id, this);
		if (overlay.slideshowMs > 0)
		{
			_slideshowTask = slideshowTaskFactory.createTask(this, threadUtils, overlay.slideshowMs);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (_slideshowTask != null)
		{
			_threadUtils.postOnUiThread(_slideshowTask, _overlay.slideshowMs, true);
		}
	}

	public int getCurrentState()
	{
		Object state = _dataStore.get(_overlay.id);
		// Any stored value under the id that is not an Integer reads as state 0.
		return state instanceof Integer ? (Integer) state : 0;
	}

	void showNextState()
	{
		if (!_stateViews.isEmpty())
		{
			// The index wraps: with 3 states, the state after 2 is (2+1)%3 = 0. The empty check
			// keeps the modulo from dividing by zero.
			showState((getCurrentState() + 1) % _stateViews.size());
		}
	}

	private void showState(int index)
	{
		// The index is stored before the children are updated, so the store matches the visible
		// state. An index outside the list leaves every child invisible.
		_dataStore.put(_overlay.id, index);
		for (int i = 0; i < _stateViews.size(); i++)
		{
			_stateViews.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
		}
	}

	@Override
	public void executeAction(OverlayAction action, final ExecutionDelegate delegate, OnEventOverlayBinding.Type event)
	{
		_threadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_tracker.trackStart(true);
				showNextState();
				// done is called in the same UI-thread task, right after the state changes.
				delegate.done();
			}
		});
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public Article getArticle()
	{
		return _article;
	}
}
