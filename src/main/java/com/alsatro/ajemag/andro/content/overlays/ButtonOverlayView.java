/*
 * Draws a button overlay from the normal and down assets of the current orientation as a state
 * list, so Android shows the down image while the button is pressed. Both bitmaps are rendered
 * once, in the constructor. A click first records a forced overlay start through the tracker, then
 * passes the overlay's bindings to the binding service for the CLICK event. The view also
 * registers itself with that service under the overlay id.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alsatro.ajemag.andro.analytics.overlays.OverlayTracker;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.foliomodel.Asset;
import com.alsatro.ajemag.andro.foliomodel.ButtonOverlay;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.BitmapUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

/**
 * A button: its normal asset, its down asset while pressed. A click is tracked and runs its CLICK
 * bindings.
 */
public class ButtonOverlayView extends ImageView implements IOverlayView
{
	private final Article _article;
	private final OverlayTracker _tracker;

	public ButtonOverlayView(Article article, final ButtonOverlay overlay, IOverlayDataStore dataStore, Context context, Orientation orientation,
			final OverlayBindingActionService bindingService, RendererFactory rendererFactory, SignalFactory signalFactory, ThreadUtils threadUtils,
			BitmapUtils bitmapUtils)
	{
		super(context);
		_article = article;
		// The overlay type is passed as null, so tracked starts log overlayType=null.
		_tracker = new OverlayTracker(overlay.id, null);
		setScaleType(ScaleType.FIT_XY);
		boolean portrait = orientation == Orientation.PORTRAIT;
		Bitmap normal = render(rendererFactory, article, portrait ? overlay.portraitNormalAsset : overlay.landscapeNormalAsset);
		Bitmap down = render(rendererFactory, article, portrait ? overlay.portraitDownAsset : overlay.landscapeDownAsset);
		StateListDrawable states = new StateListDrawable();
		// The pressed entry must be added before the empty default set, because a state list uses
		// the first entry that matches and an empty set matches every state. In the other order
		// the down image would never show.
		if (down != null)
		{
			states.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(getResources(), down));
		}
		if (normal != null)
		{
			states.addState(new int[0], new BitmapDrawable(getResources(), normal));
		}
		setImageDrawable(states);
		bindingService.registerOverlay(article, overlay.id, this);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Forced, so every click is tracked, not only the first one.
				_tracker.trackStart(true);
				bindingService.runBindings(ButtonOverlayView.this, overlay.id, overlay.bindings, OnEventOverlayBinding.Type.CLICK);
			}
		});
	}

	private static Bitmap render(RendererFactory rendererFactory, Article article, Asset asset)
	{
		return asset == null ? null : rendererFactory.rendererForAsset(article, asset).render();
	}

	public OverlayTracker getTracker()
	{
		return _tracker;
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
