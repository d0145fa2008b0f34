/*
 * A button that plays and pauses the overlay's sound. It creates its MediaPlayer on the first play
 * and starts it through MediaPlaybackManager. The view registers with the binding service, so
 * bound actions reach executeAction, which records the caller's delegate in a PendingAction and
 * plays on the UI thread. The action is finished with false when playback completes, and with true
 * when no player can be created or when the view leaves its window. Detaching also releases the
 * player, so a later play creates a new one.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import com.alsatro.ajemag.andro.R;
import com.alsatro.ajemag.andro.content.MediaPlaybackManager;
import com.alsatro.ajemag.andro.content.overlays.binding.IOverlayActionTarget;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.content.overlays.binding.PendingAction;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.AudioOverlay;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.instantviewing.InstantViewingUtils;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.BitmapUtils;
import com.alsatro.ajemag.andro.utils.MediaUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

/**
 * A play/pause control for its sound, played through the media playback manager. An action on it
 * plays the sound and is done when playback ends.
 */
public class AudioOverlayView extends Button implements IOverlayView, IOverlayActionTarget
{
	private final Article _article;
	private final AudioOverlay _overlay;
	private final MediaPlaybackManager _mediaManager;
	private final ThreadUtils _threadUtils;
	private MediaPlayer _player;
	/**
	 * Holds the delegate of the action in progress. Playback completion, a failed create and
	 * detaching each finish it.
	 */
	private final PendingAction _pendingAction = new PendingAction();

	public AudioOverlayView(Context context, Article article, AudioOverlay overlay, Orientation orientation, OverlayBindingActionService bindingService,
			BackgroundExecutor executor, ActivityLifecycleService activityLifecycleService, ThreadUtils threadUtils, MediaUtils mediaUtils,
			MediaPlaybackManager mediaManager, InstantViewingUtils instantViewingUtils, BitmapFactory bitmapFactory, BitmapUtils bitmapUtils,
			SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		_mediaManager = mediaManager;
		_threadUtils = threadUtils;
		setBackgroundColor(Color.rgb(0x20, 0x60, 0xA0));
		setTextColor(Color.WHITE);
		setText(R.string.play);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A click on a playing sound pauses it. Any other click plays, including the first
				// one, before any player exists.
				if (_player != null && _player.isPlaying())
				{
					_player.pause();
					setText(R.string.play);
				}
				else
				{
					play();
				}
			}
		});
		bindingService.registerOverlay(article, overlay.id, this);
	}

	private void play()
	{
		if (_player == null)
		{
			// MediaPlayer.create returns null when no player can be prepared for the URI, and that
			// case is handled just below.
			_player = MediaPlayer.create(getContext(), _article.resolveUri(_overlay.uri));
			if (_player == null)
			{
				DpsLog.e(DpsLogCategory.OVERLAYS, "Cannot play %s", _overlay.uri);
				// The action is ended at once, so it does not stay pending when there is no
				// playback to end it.
				_pendingAction.finish(true);
				return;
			}
			_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					setText(R.string.play);
					_pendingAction.finish(false);
				}
			});
		}
		// Going through the manager pauses the sound it started last, if that is a different
		// player and still playing.
		_mediaManager.play(_player);
		setText(R.string.pause);
	}

	@Override
	public void executeAction(OverlayAction action, ExecutionDelegate delegate, OnEventOverlayBinding.Type event)
	{
		_pendingAction.start(delegate);
		// play changes the button's text, so it is posted to the UI thread whatever thread calls
		// executeAction.
		_threadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				play();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow()
	{
		_pendingAction.finish(true);
		if (_player != null)
		{
			// The player is released and nulled, so the next play after a reattach builds a fresh
			// one.
			_player.release();
			_player = null;
		}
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
