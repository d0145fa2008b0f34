package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsatro.ajemag.andro.content.overlays.ButtonOverlayView;
import com.alsatro.ajemag.andro.content.overlays.CrossfadeOverlayView;
import com.alsatro.ajemag.andro.content.overlays.IOverlayView;
import com.alsatro.ajemag.andro.content.overlays.ImageOverlayView;
import com.alsatro.ajemag.andro.content.overlays.MultiStateOverlayView;
import com.alsatro.ajemag.andro.content.overlays.OverlayFactory;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.folioview.view.ArticleView;
import com.alsatro.ajemag.andro.foliomodel.HyperlinkOverlay;
import com.alsatro.ajemag.andro.foliomodel.ImageOverlay;
import com.alsatro.ajemag.andro.foliomodel.MultiStateOverlay;
import com.alsatro.ajemag.andro.foliomodel.RasterAsset;
import com.alsatro.ajemag.andro.model.Orientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest
{
	private final OverlayFactory _factory = MainApplication.getApplication().getApplicationGraph().get(OverlayFactory.class);
	private FolioActivity _activity;
	private ArticleView _article;

	@Before
	public void openOverlaysArticle() throws Exception
	{
		_activity = openFolio(TestSupport.SAMPLE).get();
		MainApplication.getApplication().getApplicationGraph().get(NavigationController.class).goToArticle(2);
		waitFor(() -> find(_activity.getWindow().getDecorView(), ArticleView.class).get(0).getChildCount() > 1);
		_article = find(_activity.getWindow().getDecorView(), ArticleView.class).get(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private IOverlayView viewOf(com.alsatro.ajemag.andro.foliomodel.Overlay overlay)
	{
		return _factory.contentForOverlay(_activity, _article.getArticle(), overlay, _article, Orientation.PORTRAIT);
	}

	@Test
	public void theArticleViewPlacesAViewOfEveryOverlayTypeAtItsBounds()
	{
		List<String> types = new ArrayList<String>();
		for (int i = 1; i < _article.getChildCount(); i++)
		{
			types.add(_article.getChildAt(i).getClass().getSimpleName());
		}
		assertEquals("[ImageOverlayView, CrossfadeOverlayView, ButtonOverlayView, ButtonOverlayView, ButtonOverlayView, MultiStateOverlayView, ImageSequenceOverlayView,"
				+ " ImagePanOverlayView, ScrollableFrameOverlayView, WebOverlayView, VideoOverlayView, AudioOverlayView]", types.toString());
		View raster = _article.getChildAt(1);
		assertEquals("A red image", raster.getContentDescription());
		assertEquals(new Rect(10, 10, 70, 50), new Rect(raster.getLeft(), raster.getTop(), raster.getRight(), raster.getBottom()));
		assertEquals(3, ((ViewGroup) _article.getChildAt(2)).getChildCount());
	}

	@Test
	public void anImageIsPlainWithoutAThumbnailLayeredWithOneAndAbsentWithoutAnAsset()
	{
		ImageOverlay image = new ImageOverlay();
		image.portraitBounds = new Rect(0, 0, 60, 40);
		image.portraitAsset = new RasterAsset("red.png", null);
		assertTrue(viewOf(image) instanceof ImageOverlayView);
		image.portraitPdfThumbnail = new RasterAsset("thumb.png", null);
		IOverlayView layered = viewOf(image);
		assertTrue(layered instanceof CrossfadeOverlayView);
		assertEquals(2, ((ViewGroup) layered.getView()).getChildCount());
		image.landscapeAsset = image.portraitAsset;
		image.portraitAsset = null;
		assertNull(viewOf(image));
	}

	@Test
	public void aHyperlinkIsAButtonWithoutOwnTrackingAndNothingWithoutBounds() throws Exception
	{
		HyperlinkOverlay link = new HyperlinkOverlay();
		link.id = "l";
		link.uri = Uri.parse("navto://story");
		link.landscapeBounds = new Rect(0, 0, 10, 10);
		assertNull(viewOf(link));
		link.portraitBounds = link.landscapeBounds;
		ButtonOverlayView button = (ButtonOverlayView) viewOf(link);
		button.performClick();
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("ANALYTICS").size() > 0));
		assertEquals(1, ShadowLog.getLogsForTag("ANALYTICS").size());
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").get(0).msg.contains("overlayId=l, overlayType=HYPERLINK"));
	}

	@Test
	public void aMultiStateOverlayShowsItsFirstStateThenStepsWithItsSlideshow()
	{
		MultiStateOverlayView shown = find(_article, MultiStateOverlayView.class).get(0);
		assertEquals(View.VISIBLE, shown.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, shown.getChildAt(1).getVisibility());

		MultiStateOverlay overlay = (MultiStateOverlay) _article.getArticle().getOverlays().get(5);
		overlay.slideshowMs = 500;
		MultiStateOverlayView slideshow = (MultiStateOverlayView) viewOf(overlay);
		_article.addView(slideshow);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(1, slideshow.getCurrentState());
		assertEquals(View.VISIBLE, slideshow.getChildAt(1).getVisibility());
		assertFalse(slideshow.getChildAt(0).getVisibility() == View.VISIBLE);
	}
}
