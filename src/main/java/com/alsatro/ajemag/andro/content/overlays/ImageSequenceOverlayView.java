/*
 * Cycles through the overlay's images and loads each frame's bitmap from the article folder when
 * that frame is shown. With a positive fps, a task that reposts itself advances one frame every
 * 1000/fps ms while the view is attached. Otherwise each click advances one frame.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.foliomodel.ImageSequenceOverlay;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.BitmapUtils;

import java.io.File;

/**
 * Steps through its frames, at fps frames a second, or one a tap when fps is 0.
 */
public class ImageSequenceOverlayView extends ImageView implements IOverlayView
{
	private final Article _article;
	private final ImageSequenceOverlay _overlay;
	private final BitmapFactory _bitmapFactory = MainApplication.getApplication().getApplicationGraph().get(BitmapFactory.class);
	private int _frame;

	private final Runnable _stepTask = new Runnable()
	{
		@Override
		public void run()
		{
			showFrame(_frame + 1);
			// Integer division gives the delay: fps 30 gives 33 ms, and any fps above 1000 gives
			// 0, which reposts with no delay.
			postDelayed(this, 1000 / _overlay.fps);
		}
	};

	public ImageSequenceOverlayView(Article article, ImageSequenceOverlay overlay, Context context, Orientation orientation, BitmapUtils bitmapUtils,
			ActivityLifecycleService activityLifecycleService)
	{
		super(context);
		_article = article;
		_overlay = overlay;
		setScaleType(ScaleType.FIT_XY);
		showFrame(0);
		if (overlay.fps <= 0)
		{
			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showFrame(_frame + 1);
				}
			});
		}
	}

	private void showFrame(int frame)
	{
		// Wraps past the last image, so with 4 images frame 4 shows image 0. The list needs at
		// least one image, because the modulo divides by its size.
		_frame = frame % _overlay.images.size();
		Bitmap bitmap = _bitmapFactory.getBitmap(new File(_article.getRoot(), _overlay.images.get(_frame)));
		setImageBitmap(bitmap);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (_overlay.fps > 0)
		{
			// The task is posted on attach and removed on detach, so it advances frames only while
			// the view is in a window.
			postDelayed(_stepTask, 1000 / _overlay.fps);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(_stepTask);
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
