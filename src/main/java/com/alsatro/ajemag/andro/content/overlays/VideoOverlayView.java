/*
 * Wraps a VideoView around a video overlay's view model. The constructor sets the source resolved
 * against the article, seeks to the saved position, and registers the view with the binding
 * service under the overlay id so actions can find it. A PendingAction links actions to playback:
 * executeAction stores the delegate and starts play, completion reports done, and detaching from
 * the window saves the position and cancels any action still waiting.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.alsatro.ajemag.andro.content.overlays.binding.IOverlayActionTarget;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.content.overlays.binding.PendingAction;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.folioview.model.VideoOverlayViewModel;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;

/**
 * Plays its video; the playback position is kept in its view model when the view goes. An action on
 * it plays the video and is done when playback ends.
 */
public class VideoOverlayView extends VideoView implements IOverlayView, IOverlayActionTarget
{
	private final Article _article;
	private final VideoOverlayViewModel _model;
	private final PendingAction _pendingAction = new PendingAction();

	public VideoOverlayView(Context context, Article article, VideoOverlayViewModel model, Orientation orientation,
			OverlayBindingActionService bindingService, ActivityLifecycleService activityLifecycleService, SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_model = model;
		setBackgroundColor(Color.BLACK);
		setVideoURI(article.resolveUri(model.overlay.uri));
		// Resumes where the previous view of this overlay stopped, because onDetachedFromWindow
		// writes the position back into this shared model.
		seekTo(model.positionMs);
		setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				_pendingAction.finish(false);
			}
		});
		bindingService.registerOverlay(article, model.overlay.id, this);
		if (model.overlay.autoplay)
		{
			start();
		}
	}

	@Override
	public void executeAction(OverlayAction action, final ExecutionDelegate delegate, OnEventOverlayBinding.Type event)
	{
		_pendingAction.start(delegate);
		// start() runs on the UI thread through the view's message queue, whatever thread calls
		// executeAction.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				start();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Saves the position for the next view built from this model, then cancels any waiting
		// action because playback will not reach its end.
		_model.positionMs = getCurrentPosition();
		_pendingAction.finish(true);
		super.onDetachedFromWindow();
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
