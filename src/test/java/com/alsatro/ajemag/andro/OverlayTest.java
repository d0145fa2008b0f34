/*
 * Checks how ArticleView places overlay views. open builds a FolioActivity on a folio folder,
 * turns to an article, waits until the article view holds more than its first child and idles
 * another 100 ms. It then returns that view. Child 0 is never an overlay in these checks, so each
 * test reads overlays from index 1.
 */
package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.turnTo;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alsatro.ajemag.andro.content.overlays.CrossfadeOverlayView;
import com.alsatro.ajemag.andro.content.overlays.MultiStateOverlayView;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.folioview.view.ArticleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest
{
	/**
	 * The article at the index of the folio in the folder, once its overlays are placed.
	 */
	private static ArticleView open(String dir, int index) throws Exception
	{
		FolioActivity activity = openFolio(dir).get();
		turnTo(activity, index);
		// More than one child means at least one overlay has been placed beyond the first child.
		assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), ArticleView.class).get(0).getChildCount() > 1));
		// The extra 100 ms lets delayed work, such as initial states and slideshow setup, run
		// before the caller inspects the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return find(activity.getWindow().getDecorView(), ArticleView.class).get(0);
	}

	private static ArticleView open(String articleXml) throws Exception
	{
		// A one-article folio in both orientations, so the article "a" is always at index 0.
		return open(TestSupport.folio("<folio id=\"t\" orientation=\"both\"><article id=\"a\"/></folio>", articleXml), 0);
	}

	@Test
	public void theArticleViewPlacesAViewOfEveryOverlayTypeAtItsBounds() throws Exception
	{
		// Article 2 of the sample holds one or more overlays of each type, in this order.
		ArticleView article = open(TestSupport.SAMPLE, 2);
		List<String> types = new ArrayList<String>();
		for (int i = 1; i < article.getChildCount(); i++)
		{
			types.add(article.getChildAt(i).getClass().getSimpleName());
		}
		assertEquals("[ImageOverlayView, CrossfadeOverlayView, ButtonOverlayView, ButtonOverlayView, ButtonOverlayView, MultiStateOverlayView, ImageSequenceOverlayView,"
				+ " ImagePanOverlayView, ScrollableFrameOverlayView, WebOverlayView, VideoOverlayView, AudioOverlayView]", types.toString());
		View raster = article.getChildAt(1);
		assertEquals("A red image", raster.getContentDescription());
		// The first overlay is placed at left 10, top 10, right 70 and bottom 50, matching its
		// bounds.
		assertEquals(new Rect(10, 10, 70, 50), new Rect(raster.getLeft(), raster.getTop(), raster.getRight(), raster.getBottom()));
		// The crossfade overlay at child 2 carries three layers.
		assertEquals(3, ((ViewGroup) article.getChildAt(2)).getChildCount());
	}

	@Test
	public void anImageIsLayeredWithAThumbnailAndAbsentWithoutAnAsset() throws Exception
	{
		// The first image has a portrait asset and a thumbnail. The second has only a landscape
		// asset, so in portrait it gets no view and the article holds just child 0 and one
		// overlay.
		ArticleView article = open("<article><page portrait=\"p.png\"/><image id=\"t\" portraitBounds=\"0,0,60,40\" portraitAsset=\"a.png\" portraitThumbnail=\"t.png\"/>"
				+ "<image id=\"n\" portraitBounds=\"0,0,60,40\" landscapeAsset=\"a.png\"/></article>");
		assertEquals(2, article.getChildCount());
		// The crossfade stacks thumbnail and asset as its two children.
		assertEquals(2, ((CrossfadeOverlayView) article.getChildAt(1)).getChildCount());
	}

	@Test
	public void aMultiStateOverlayShowsItsFirstStateThenStepsWithItsSlideshow() throws Exception
	{
		MultiStateOverlayView slideshow = (MultiStateOverlayView) open("<article><page portrait=\"p.png\"/>"
				+ "<multiState id=\"m\" portraitBounds=\"0,0,60,40\" slideshowMs=\"500\"><state id=\"one\"/><state id=\"two\"/></multiState></article>").getChildAt(1);
		// The first state starts visible and the others INVISIBLE, which keeps their space.
		assertEquals(View.VISIBLE, slideshow.getChildAt(0).getVisibility());
		assertEquals(View.INVISIBLE, slideshow.getChildAt(1).getVisibility());
		// 600 ms passes one 500 ms slideshow interval but not a second, so exactly one step to
		// state 1 is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(1, slideshow.getCurrentState());
		assertEquals(View.VISIBLE, slideshow.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, slideshow.getChildAt(0).getVisibility());
	}
}
