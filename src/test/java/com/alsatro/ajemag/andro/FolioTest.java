/*
 * Tests how FolioActivity opens and shows folios. It covers the sample folio with its table of
 * contents, touch and key handling, and closing when storage goes away. It also uses folios
 * written by the test to check binding direction, orientation and broken manifests, and one check
 * calls the folio parser directly. Drawer state is read only after settled has let the slide
 * finish.
 */
package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.createFolio;
import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.folio;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.shownArticle;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Gravity;
import android.widget.ListView;

import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.folioview.view.ArticleView;
import com.alsatro.ajemag.andro.folioview.view.FolioDrawerLayout;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.utils.ModificationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolioTest
{
	/**
	 * The smallest article manifest: one page that uses the same image in both orientations.
	 */
	private static final String ARTICLE = "<article><page portrait=\"p.png\" landscape=\"p.png\"/></article>";

	/**
	 * Lets the drawer's slide run: its animation moves as the window is drawn.
	 */
	private static FolioDrawerLayout settled(FolioActivity activity)
	{
		View root = activity.getWindow().getDecorView();
		// Ten rounds of 100 ms of looper time, each followed by a draw into an off-screen bitmap
		// the size of the window, give the slide about one second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			root.draw(canvas);
		}
		return find(root, FolioDrawerLayout.class).get(0);
	}

	@Test
	public void opensAFolioFromItsFolderWithTheTableOfContents() throws Exception
	{
		final FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		assertFalse(activity.isFinishing());
		assertFalse(activity.getActionBar().isShowing());
		assertEquals("cover", shownArticle(activity));
		// Article content loads after the activity opens, so the test waits for the single child
		// to appear.
		assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), ArticleView.class).get(0).getChildCount() == 1));

		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.toc));
		FolioDrawerLayout drawer = settled(activity);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		ListView toc = find(drawer, ListView.class).get(0);
		// The sample has three articles; clicking position 2 shows the "overlays" article and
		// closes the drawer.
		assertEquals(3, toc.getCount());
		toc.performItemClick(null, 2, 2);
		assertEquals("overlays", shownArticle(activity));
		assertFalse(settled(activity).isDrawerVisible(Gravity.LEFT));
	}

	@Test
	public void aTapTogglesTheActionBarAndAFlingTurnsTheArticle() throws Exception
	{
		FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		// Each tap, a down and an up at the same point 50 ms apart, toggles the action bar: the
		// first shows it and the second hides it. The looper runs a second each time so the change
		// completes.
		for (boolean shown : new boolean[] { true, false })
		{
			activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			activity.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(shown, activity.getActionBar().isShowing());
		}
		// A 200-pixel leftward drag in 20 ms with little vertical drift counts as a fling, which
		// turns from cover to story.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 105, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 110, 0));
		assertEquals("story", shownArticle(activity));
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(settled(activity).isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void theStorageGoingAwayClosesTheFolio() throws Exception
	{
		FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		// Deleting the files folder makes the internal location fail its write check. The unmount
		// broadcast carries the file scheme that the storage receiver filters on, and it leads the
		// activity to finish.
		assertTrue(activity.getFilesDir().delete());
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
		assertTrue(waitFor(activity::isFinishing));
	}

	@Test
	public void aRightBoundFolioNeverReadStartsAtItsLastArticleAndPortraitOnlyAsksForPortrait() throws Exception
	{
		// The articles are x then a. A right-bound folio starts at its last article, a, and a
		// portrait-only folio requests sensor portrait.
		String dir = folio("<folio id=\"r\" orientation=\"portrait\" bindingDirection=\"right\"><article id=\"x\"/><article id=\"a\"/></folio>", ARTICLE);
		FolioActivity activity = openFolio(dir).get();
		assertEquals("a", shownArticle(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void aFolioThatCannotBeReadFinishesTheActivity() throws Exception
	{
		// Three cases each finish the activity: no folio_dir extra, a folder made with null folio
		// text, and a truncated folio manifest.
		assertTrue(createFolio(new Intent()).isFinishing());
		assertTrue(createFolio(new Intent().putExtra("folio_dir", folio(null, ARTICLE))).isFinishing());
		assertTrue(createFolio(new Intent().putExtra("folio_dir", folio("<folio id=\"m\"><article", ARTICLE))).isFinishing());
	}

	@Test
	public void noSupportedOrientationToastsAndFinishes() throws Exception
	{
		// An orientation value outside the known ones leaves no supported orientation. The toast
		// is posted, so the looper idles before the toast is read.
		FolioActivity activity = createFolio(new Intent().putExtra("folio_dir", folio("<folio id=\"d\" orientation=\"diagonal\"><article id=\"a\"/></folio>", ARTICLE)));
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.contentsNotSupportedForDevice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMalformedArticleManifestFailsTheLazyParseAndFinishes() throws Exception
	{
		// The folio manifest is valid but its article manifest is cut off. The article is parsed
		// only when shown, so the failure and finish come after the activity opens.
		final FolioActivity activity = openFolio(folio("<folio id=\"b\" orientation=\"both\"><article id=\"a\"/></folio>", "<article><image")).get();
		assertTrue(waitFor(activity::isFinishing));
		assertEquals(activity.getString(R.string.contentsNotSupportedForDevice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFolioRefusesChangesWithAnotherKey() throws Exception
	{
		ModificationKey key = new ModificationKey();
		// The folio is bound to the key it was read with. Any other key makes setViewable throw
		// IllegalArgumentException and leaves viewable unchanged.
		Folio folio = new FolioXmlReader().readTopLevelFolioXml(new ByteArrayInputStream("<folio id=\"k\" orientation=\"both\"/>".getBytes()), null, key);
		folio.setViewable(key, true);
		try
		{
			folio.setViewable(new ModificationKey(), false);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
		assertTrue(folio.isViewable());
	}
}
