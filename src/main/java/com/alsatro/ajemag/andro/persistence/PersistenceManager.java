package com.alsatro.ajemag.andro.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.model.Folio;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database. Version 7 is the last that UpgradeHelper.upgradeDatabase migrates to.
 */
@Singleton
public class PersistenceManager extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "viewer.db";
	public static final int DATABASE_VERSION = 7;

	/**
	 * A persisted folio: where it lies and where the reader left it.
	 */
	public static class FolioRecord
	{
		public String id;
		public File root;
		public String volumeId;
		public int scrollPosition;
	}

	private final UpgradeHelper _upgradeHelper;

	@Inject
	public PersistenceManager(UpgradeHelper upgradeHelper)
	{
		super(MainApplication.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
		_upgradeHelper = upgradeHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE `folio` (`localStorageId` VARCHAR PRIMARY KEY, `id` VARCHAR, `localRoot` VARCHAR, `volumeId` VARCHAR, `scrollPosition` INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		_upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
		// No upgrade step adds the reading position that this version keeps, and a database
		// without folios, or whose folios the upgrade dropped, gets the table anew.
		Cursor columns = db.rawQuery("PRAGMA table_info(`folio`);", null);
		boolean hasTable = columns.getCount() > 0;
		boolean found = false;
		while (columns.moveToNext())
		{
			found |= "scrollPosition".equals(columns.getString(1));
		}
		columns.close();
		if (!hasTable)
		{
			onCreate(db);
		}
		else if (!found)
		{
			db.execSQL("ALTER TABLE `folio` ADD COLUMN `scrollPosition` INTEGER;");
		}
	}

	/**
	 * Inserts or replaces the folio's row. A folio without a root folder cannot be opened again and
	 * is refused.
	 */
	public void persist(Folio folio) throws SQLException
	{
		if (folio.getRoot() == null)
		{
			throw new SQLException("Folio " + folio.getId() + " has no root folder");
		}
		try
		{
			getWritableDatabase().execSQL("INSERT OR REPLACE INTO `folio` (`localStorageId`, `id`, `localRoot`, `volumeId`, `scrollPosition`) VALUES (?, ?, ?, ?, ?);",
					new Object[] { folio.getLocalStorageId(), folio.getId(), folio.getRoot().getAbsolutePath(), folio.getVolumeId(), folio.getScrollPosition().getFocusIndex() });
		}
		catch (android.database.SQLException e)
		{
			throw new SQLException(e);
		}
	}

	public List<FolioRecord> loadFolios()
	{
		List<FolioRecord> records = new ArrayList<FolioRecord>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT `id`, `localRoot`, `volumeId`, `scrollPosition` FROM `folio`;", null);
		try
		{
			while (cursor.moveToNext())
			{
				FolioRecord record = new FolioRecord();
				record.id = cursor.getString(0);
				record.root = cursor.isNull(1) ? null : new File(cursor.getString(1));
				record.volumeId = cursor.getString(2);
				record.scrollPosition = cursor.isNull(3) ? -1 : cursor.getInt(3);
				records.add(record);
			}
		}
		finally
		{
			cursor.close();
		}
		return records;
	}
}
