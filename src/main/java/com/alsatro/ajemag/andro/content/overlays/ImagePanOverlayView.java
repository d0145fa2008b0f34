/*
 * Shows an image at its bitmap size inside a smaller frame and pans it by scrolling the frame as
 * the finger moves.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.foliomodel.ImagePanOverlay;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;

import java.io.File;

/**
 * A larger image, at its own size, panned by touch inside the overlay's bounds.
 */
public class ImagePanOverlayView extends FrameLayout implements IOverlayView
{
	private final Article _article;
	private final ImageView _image;
	private float _lastX;
	private float _lastY;

	public ImagePanOverlayView(Context context, Article article, ImagePanOverlay overlay, Orientation orientation, SignalFactory signalFactory)
	{
		super(context);
		_article = article;
		_image = new ImageView(context);
		BitmapFactory bitmapFactory = MainApplication.getApplication().getApplicationGraph().get(BitmapFactory.class);
		Bitmap bitmap = bitmapFactory.getBitmap(new File(article.getRoot(), overlay.asset));
		_image.setImageBitmap(bitmap);
		_image.setScaleType(ImageView.ScaleType.MATRIX);
		// The child is sized to the bitmap, or to 0 by 0 when nothing loaded, and that size bounds
		// the scroll range.
		addView(_image, new LayoutParams(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
		{
			// A finger moving left makes _lastX minus x positive, which scrolls right. For
			// example, scrollX 10, last 100 and now 80 gives 30 before clamping.
			int x = clamp(getScrollX() + (int) (_lastX - event.getX()), _image.getWidth() - getWidth());
			int y = clamp(getScrollY() + (int) (_lastY - event.getY()), _image.getHeight() - getHeight());
			scrollTo(x, y);
		}
		// The position is saved on every event, DOWN included, so the first MOVE measures from the
		// touch point and not from an earlier gesture.
		_lastX = event.getX();
		_lastY = event.getY();
		return true;
	}

	private static int clamp(int value, int max)
	{
		// max is the child size minus the frame size. When the image is smaller than the frame,
		// max is negative and becomes 0, so value 50 with max -20 gives 0.
		return Math.max(0, Math.min(value, Math.max(0, max)));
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
