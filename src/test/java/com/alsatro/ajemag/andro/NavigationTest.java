/*
 * Exercises reading flows end to end: hyperlink overlays and the back item, saving a folio's
 * position and reopening it from the library or a goto link, a folio that cannot be persisted,
 * upgrades of older databases, and the one-time cleanup of legacy folders. Each test opens
 * activities through TestSupport, which drives the table of contents and the About dialog. Each
 * test polls with waitFor because loading, saving and cleanup complete on later looper turns.
 * PersistenceManager and UpgradeHelper are taken from the application's Dagger graph.
 */
package com.alsatro.ajemag.andro;

import static com.alsatro.ajemag.andro.TestSupport.find;
import static com.alsatro.ajemag.andro.TestSupport.openFolio;
import static com.alsatro.ajemag.andro.TestSupport.shownArticle;
import static com.alsatro.ajemag.andro.TestSupport.turnTo;
import static com.alsatro.ajemag.andro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.alsatro.ajemag.andro.content.overlays.ButtonOverlayView;
import com.alsatro.ajemag.andro.folioview.FolioActivity;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.library.model.LibraryModel;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.persistence.UpgradeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.SQLException;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest
{
	private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();

	@Test
	public void aHyperlinkMovesOnceTrackedAndBackReturnsWithTheBackItemFollowingTheStack() throws Exception
	{
		// The options menu is built into a RoboMenu the test holds, so the visibility of the back
		// item can be read directly.
		FolioActivity activity = openFolio(TestSupport.SAMPLE).get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// Index 1 of the sample is the article "story", which the back step at the end returns to.
		turnTo(activity, 1);
		assertTrue(waitFor(() -> !find(activity.getWindow().getDecorView(), ButtonOverlayView.class).isEmpty()));
		assertFalse(menu.findItem(R.id.back).isVisible());

		// The first button overlay on "story" links to "cover". Following it must make back
		// visible and log exactly one ANALYTICS entry naming the overlay.
		find(activity.getWindow().getDecorView(), ButtonOverlayView.class).get(0).performClick();
		assertTrue(waitFor(() -> menu.findItem(R.id.back).isVisible()));
		assertEquals("cover", shownArticle(activity));
		assertEquals(1, ShadowLog.getLogsForTag("ANALYTICS").size());
		assertTrue(ShadowLog.getLogsForTag("ANALYTICS").get(0).msg.contains("overlayId=toCover, overlayType=HYPERLINK"));

		activity.onOptionsItemSelected(menu.findItem(R.id.back));
		assertTrue(waitFor(() -> !menu.findItem(R.id.back).isVisible()));
		assertEquals("story", shownArticle(activity));
	}

	@Test
	public void aFolioLeftIsReopenedFromTheLibraryWhereTheReaderLeftIt() throws Exception
	{
		ActivityController<FolioActivity> controller = openFolio(TestSupport.SAMPLE);
		turnTo(controller.get(), 1);
		// Pausing the reader is what triggers the save, and the save completes later, hence the
		// wait on loadFolios.
		controller.pause();
		PersistenceManager persistence = _graph.get(PersistenceManager.class);
		assertTrue(waitFor(() -> !persistence.loadFolios().isEmpty()));

		// A fresh LibraryModel over the same persistence must see the saved focus index 1, and
		// opening by folioId alone must land on "story" again.
		Folio folio = new LibraryModel(persistence, new FolioXmlReader()).getFolios().get("sample");
		assertEquals("Sample", folio.getTitle());
		assertEquals(1, folio.getScrollPosition().getFocusIndex());
		assertEquals("story", shownArticle(openFolio(new Intent().putExtra("folioId", "sample")).get()));

		// A one-article folio whose only button opens a goto link into the sample's overlays
		// article.
		ActivityController<FolioActivity> other = openFolio(TestSupport.folio("<folio id=\"t\" orientation=\"both\"><article id=\"a\"/></folio>",
				"<article><button id=\"b\" portraitBounds=\"0,0,10,10\"><onClick><openLink url=\"goto://sample/overlays\"/></onClick></button></article>"));
		assertTrue(waitFor(() -> !find(other.get().getWindow().getDecorView(), ButtonOverlayView.class).isEmpty()));
		find(other.get().getWindow().getDecorView(), ButtonOverlayView.class).get(0).performClick();
		assertTrue(waitFor(() -> shadowOf(other.get()).peekNextStartedActivity() != null));
		Intent started = shadowOf(other.get()).getNextStartedActivity();
		assertEquals("sample", started.getStringExtra("folioId"));
		FolioActivity reading = other.get();
		// The goto intent is delivered to the running reader. Its intent is replaced at once, and
		// after the looper runs, the controller holds a different activity instance.
		other.newIntent(started);
		assertEquals("sample", reading.getIntent().getStringExtra("folioId"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(reading, other.get());

		// The home item on the first reader must start LibraryActivity.
		controller.get().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		assertEquals(LibraryActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFolioWithoutARootIsNotPersisted() throws Exception
	{
		// Parsed from a manifest that carries only an id, so persist is expected to throw
		// SQLException.
		Folio folio = new FolioXmlReader().readTopLevelFolioXml(new ByteArrayInputStream("<folio id=\"n\"/>".getBytes()), Uri.parse("content://x/y"));
		try
		{
			folio.persist();
			fail();
		}
		catch (SQLException expected)
		{
		}
	}

	@Test
	public void aVersion1DatabaseIsUpgradedAsUpgradeHelperSaysAndItsFoliosOpenFromTheLibrary() throws Exception
	{
		File file = RuntimeEnvironment.getApplication().getDatabasePath(PersistenceManager.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE folio (id VARCHAR, localStorageId VARCHAR PRIMARY KEY, localRoot BLOB, installedVersion INTEGER, isFree SMALLINT, entitlementType VARCHAR)");
		// Three version-1 rows. The sample row is marked free with its folder as root. f2 has
		// installedVersion -1. f3 is paid with installedVersion 2 and root /r3.
		old.execSQL("INSERT INTO folio VALUES ('sample', 'sample', ?, 1, 1, 'paid'), ('f2', 'f2', '/r2', -1, 0, 'paid'), ('f3', 'f3', '/r3', 2, 0, 'paid')", new Object[] { TestSupport.SAMPLE });
		old.execSQL("CREATE TABLE otherfoliopart (id VARCHAR, folioId VARCHAR, section VARCHAR, downloadSize BIGINT, uncompressedSize BIGINT, md5 VARCHAR, downloadPriority VARCHAR, currentServerVersion INTEGER, installedVersion INTEGER, isInstalled SMALLINT, currentStateChangingOperation VARCHAR, tempFile BLOB, localStorageId VARCHAR, localRoot BLOB)");
		old.execSQL("INSERT INTO otherfoliopart (id, localStorageId) VALUES ('p', 'p')");
		old.execSQL("CREATE TABLE partdownload (id VARCHAR)");
		old.setVersion(1);
		old.close();

		PersistenceManager persistence = _graph.get(PersistenceManager.class);
		SQLiteDatabase db = persistence.getWritableDatabase();
		// Merely getting the writable database runs every upgrade step from 1 to 7.
		assertEquals(7, db.getVersion());
		Cursor folios = db.rawQuery("SELECT downloadEntitlementType, shouldPersist, volumeId, localRoot FROM folio ORDER BY id", null);
		// Rows come ordered by id: f2, f3, sample. f2 loses its root and entitlement, f3 keeps
		// paid and /r3 on volume internal, and the sample's isFree 1 turns into the entitlement
		// free. All three rows get shouldPersist 1.
		String[][] expected = { { null, "1", null, null }, { "paid", "1", "internal", "/r3" }, { "free", "1", "internal", TestSupport.SAMPLE } };
		for (String[] row : expected)
		{
			assertTrue(folios.moveToNext());
			for (int i = 0; i < row.length; i++)
			{
				assertEquals(row[i], folios.getString(i));
			}
		}
		// The part row gets shouldPersist 1 and no volume, and the partdownload table is dropped.
		Cursor part = db.rawQuery("SELECT shouldPersist, volumeId FROM otherfoliopart", null);
		assertTrue(part.moveToNext());
		assertEquals(1, part.getInt(0));
		assertTrue(part.isNull(1));
		assertEquals(0, db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'partdownload'", null).getCount());

		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ListView list = find(library.getWindow().getDecorView(), ListView.class).get(0);
		// Only the sample, whose folder exists, is listed by the library.
		assertEquals(1, list.getCount());
		assertEquals("Sample", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		// The library's click starts the reader at "cover". Turning to index 1 and pausing must
		// then save scroll position 1 through the upgraded schema.
		ActivityController<FolioActivity> reading = openFolio(shadowOf(library).getNextStartedActivity());
		assertEquals("cover", shownArticle(reading.get()));
		turnTo(reading.get(), 1);
		reading.pause();
		assertTrue(waitFor(() -> persistence.loadFolios().stream().anyMatch(record -> record.scrollPosition == 1)));
	}

	@Test
	public void anOldDatabaseWithoutAFolioTableIsUpgradedToAnEmptyOne()
	{
		File file = RuntimeEnvironment.getApplication().getDatabasePath(PersistenceManager.DATABASE_NAME);
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.setVersion(1);
		old.close();

		// A version-1 file with no folio table at all must still upgrade into an empty folio list
		// rather than fail.
		assertEquals(0, _graph.get(PersistenceManager.class).loadFolios().size());
	}

	@Test
	public void startStoresTheViewerVersionAndCleansLegacyFoldersOnce() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// Application start alone has already stored the current viewer version.
		assertEquals(MainApplication.VIEWER_VERSION.toString(), app.getSharedPreferences("UpgradePrefs", 0).getString("oldViewerVersion", null));

		final File legacy = new File(app.getExternalFilesDir(null), ".library/f");
		legacy.mkdirs();
		// Clearing the done flag makes upgradeViewer delete the .library folder and set the flag
		// again.
		app.getSharedPreferences("UpgradePrefs", 0).edit().remove("cleanUpLegacyFoliosDone").commit();
		_graph.get(UpgradeHelper.class).upgradeViewer();
		assertTrue(waitFor(() -> !legacy.getParentFile().exists()));
		assertTrue(waitFor(() -> app.getSharedPreferences("UpgradePrefs", 0).getBoolean("cleanUpLegacyFoliosDone", false)));

		legacy.mkdirs();
		_graph.get(UpgradeHelper.class).upgradeViewer();
		// The second run has nothing to wait for, so a fixed sleep gives any cleanup time to
		// happen before the folder is checked to still exist.
		Thread.sleep(200);
		assertTrue(legacy.exists());
	}
}
