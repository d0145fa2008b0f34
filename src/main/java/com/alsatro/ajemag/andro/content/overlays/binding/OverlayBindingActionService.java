/*
 * Maps article storage id plus overlay id to weakly held views, so a binding task can look up an
 * action's target. It also turns an event's bindings into tasks that run on the background
 * executor. Registration and lookup are synchronized on the service, and a view that has been
 * garbage collected reads as null.
 */
package com.alsatro.ajemag.andro.content.overlays.binding;

import android.view.View;

import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Finds overlay views by article and id (views register when made; the registry does not keep them) and runs a view's bindings for
 * an event on the background executor.
 */
@Singleton
public class OverlayBindingActionService
{
	private final BackgroundExecutor _executor;
	private final Map<String, WeakReference<View>> _overlays = new HashMap<String, WeakReference<View>>();

	@Inject
	public OverlayBindingActionService(BackgroundExecutor executor)
	{
		_executor = executor;
	}

	public synchronized void registerOverlay(Article article, String overlayId, View view)
	{
		if (overlayId != null)
		{
			// The key is the article's local storage id, a slash and the overlay id, so a later
			// view with the same key replaces the earlier one. Views without an id are not
			// registered.
			_overlays.put(article.getLocalStorageId() + "/" + overlayId, new WeakReference<View>(view));
		}
	}

	public synchronized View getOverlayById(Article article, String overlayId)
	{
		WeakReference<View> view = _overlays.get(article.getLocalStorageId() + "/" + overlayId);
		return view == null ? null : view.get();
	}

	public void runBindings(IOverlayView sender, String overlayId, List<OnEventOverlayBinding> bindings, OnEventOverlayBinding.Type event)
	{
		for (OnEventOverlayBinding binding : bindings)
		{
			if (binding.type == event)
			{
				// Only bindings of the matching event type get a task, and a null task is skipped.
				Runnable task = OverlayActionTasks.createTaskForAction(binding.action, sender, overlayId, event, this);
				if (task != null)
				{
					_executor.execute(task);
				}
			}
		}
	}
}
