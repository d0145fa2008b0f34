package com.alsatro.ajemag.andro.content;

import android.media.MediaPlayer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Plays one sound at a time: starting one pauses the one playing.
 */
@Singleton
public class MediaPlaybackManager
{
	private MediaPlayer _current;

	@Inject
	public MediaPlaybackManager()
	{
	}

	public synchronized void play(MediaPlayer player)
	{
		if (_current != null && _current != player && _current.isPlaying())
		{
			_current.pause();
		}
		_current = player;
		player.start();
	}
}
