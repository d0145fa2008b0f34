package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.createFolio;
import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.folio;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class FolioTest
{
	private static final String ARTICLE = "<article><page portrait=\"p.png\" landscape=\"p.png\"/></article>";

	private static String shownArticle(FolioActivity activity)
	{
		return find(activity.getWindow().getDecorView(), ArticleView.class).get(0).getArticle().getId();
	}

	@Test
	public void opensAFolioFromItsFolderWithTheTableOfContents() throws Exception
	{
		final FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		assertFalse(activity.isFinishing());
		assertFalse(activity.getActionBar().isShowing());
		assertEquals("cover", shownArticle(activity));
		assertTrue(waitFor(() -> find(activity.getWindow().getDecorView(), ArticleView.class).get(0).getChildCount() == 1));

		FolioDrawerLayout drawer = find(activity.getWindow().getDecorView(), FolioDrawerLayout.class).get(0);
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.toc));
		waitFor(() -> drawer.isDrawerOpen(Gravity.LEFT));
		ListView toc = find(drawer, ListView.class).get(0);
		assertEquals(3, toc.getCount());
		toc.performItemClick(null, 2, 2);
		waitFor(() -> !drawer.isDrawerVisible(Gravity.LEFT));
		assertEquals("overlays", shownArticle(activity));
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
	}

	@Test
	public void aRightBoundFolioNeverReadStartsAtItsLastArticleAndPortraitOnlyAsksForPortrait() throws Exception
	{
		String dir = folio("<folio id=\"r\" orientation=\"portrait\" bindingDirection=\"right\"><article id=\"x\"/><article id=\"a\"/></folio>", ARTICLE);
		FolioActivity activity = openFolio(dir).get();
		assertEquals("a", shownArticle(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void aFolioThatCannotBeReadFinishesTheActivity() throws Exception
	{
		assertTrue(createFolio(new Intent()).isFinishing());
		assertTrue(createFolio(new Intent().putExtra("folio_dir", folio(null, ARTICLE))).isFinishing());
		assertTrue(createFolio(new Intent().putExtra("folio_dir", folio("<folio id=\"m\"><article", ARTICLE))).isFinishing());
	}

	@Test
	public void noSupportedOrientationToastsAndFinishes() throws Exception
	{
		FolioActivity activity = createFolio(new Intent().putExtra("folio_dir", folio("<folio id=\"d\" orientation=\"diagonal\"><article id=\"a\"/></folio>", ARTICLE)));
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.contentsNotSupportedForDevice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMalformedArticleManifestFailsTheLazyParseAndFinishes() throws Exception
	{
		final FolioActivity activity = openFolio(folio("<folio id=\"b\" orientation=\"both\"><article id=\"a\"/></folio>", "<article><image")).get();
		assertTrue(waitFor(activity::isFinishing));
		assertEquals(activity.getString(R.string.contentsNotSupportedForDevice), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFolioRefusesChangesWithAnotherKey() throws Exception
	{
		ModificationKey key = new ModificationKey();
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
