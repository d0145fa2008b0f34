/*
 * Runs one-time upgrade work for the viewer app and migrates its SQLite schema. upgradeViewer
 * compares the viewer version saved in preferences with the running version, queues entitlement
 * calls for old installs and then records the running version. It may also schedule one of two
 * file clean-ups on the background executor; each is guarded by a boolean preference that its own
 * Runnable sets once it finishes. upgradeDatabase applies schema steps cumulatively by old
 * database version, using tableExists to skip tables that were never created. Both paths check for
 * a "cleanDataOnFirstUpgrade" marker among the bundled "library" assets to decide whether to wipe
 * local data.
 */
package com.alsatro.ajemag.andro.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.entitlement.EntitlementService;
import com.alsatro.ajemag.andro.utils.FileUtils;
import com.alsatro.ajemag.andro.utils.SharedPreferencesFactory;
import com.alsatro.ajemag.andro.utils.Version;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper {
	/**
	 * PREFS_NAME holds the saved viewer version and both clean-up done flags. The entitlement
	 * preferences are only read, to detect an earlier signed-in install.
	 */
	private static final String PREFS_NAME = "UpgradePrefs";
	private static final String VERSION_KEY = "oldViewerVersion";
	
	private static final String CLEAN_UP_LEGACY_KEY = "cleanUpLegacyFoliosDone";
	private static final String CLEAN_UP_ABRIL_KEY = "cleanUpAbrilFoliosDone";
	private static final String ENTITLEMENT_PREFS_NAME = "EntitlementPrefs";
	private static final String ENTITLEMENT_KEY = "entitlementTicket";
	
	@Inject SharedPreferencesFactory _sharedPreferencesFactory;
	@Inject EntitlementService _entitlementService;
	@Inject FileUtils _fileUtils;
	@Inject BackgroundExecutor _backgroundExecutor;
	
	/**
	 * Clean-ups are scheduled before the version check, so they are considered on every call until
	 * their flags are set, even when the version is unchanged.
	 */
	public void upgradeViewer() {
		Version currentVersion = MainApplication.VIEWER_VERSION;
		Version oldVersion = getOldVersion();
		
		cleanUpLegacyViewerFoliosIfNeeded();
		
		boolean cleanDataOnFirstUpgrade = false;
		
		// A missing or unreadable asset folder leaves the flag false, so no wipe is scheduled.
		try {
			List<String> assetFiles = Arrays.asList(MainApplication.getAppContext().getAssets().list("library"));
			cleanDataOnFirstUpgrade = assetFiles.contains("cleanDataOnFirstUpgrade");
		} catch (IOException e) {
		}
		
		if (cleanDataOnFirstUpgrade)
			cleanUpAbrilFoliosIfNeeded();
		
		// Matching versions mean this upgrade already ran, so nothing further is done.
		if (oldVersion.equals(currentVersion))
			return;
		
		// If we haven't seen a version, but we're still logged in, 
		// we need to do some defaulting
		if (oldVersion.equals(new Version(0,0,0))) {
			// "0.0.0" means no version was ever saved. With no entitlement ticket either, this
			// counts as a fresh install: the current version is saved and no entitlement work is
			// queued. With a ticket, execution falls through to the threshold checks below.
			if (!oldPreferencesFound()) {
				setCurrentVersion();
				return;
			}
		}
		
		// The two thresholds are checked independently, so a version below both queues both the
		// re-registration and the authentication.
		if (oldVersion.compareTo(new Version(31, 3)) < 0)
			_entitlementService.queueReregisterDevice();
		
		if (oldVersion.compareTo(new Version(31, 4)) < 0)
			_entitlementService.queueAuthenticate();
		
		// As the last thing we do, we update the current version in the preferences
		setCurrentVersion();
	}

	/**
	 * Only a missing key returns false; any stored string, even an empty one, counts as a ticket.
	 */
	private boolean oldPreferencesFound() {
		SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(ENTITLEMENT_PREFS_NAME, Context.MODE_PRIVATE);
		String oldTicket = preferences.getString(ENTITLEMENT_KEY, null);
		
		return oldTicket != null;
	}

	private Version getOldVersion() {
		SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to "0.0.0" when no version has been saved, which upgradeViewer treats as an
		// unknown earlier state.
		String versionString = preferences.getString(VERSION_KEY, "0.0.0");
		
		return Version.fromString(versionString);
	}
	
	private void setCurrentVersion() {
		SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		
		editor.putString(VERSION_KEY, MainApplication.VIEWER_VERSION.toString());
		
		// apply() updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply();
	}
	
    private boolean tableExists(SQLiteDatabase database, String tableName) {
		// sqlite_master lists tables, indexes, views and triggers alike, so any row with this name
		// counts as existing.
		Cursor cursor = database.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[] { tableName });

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			
			cursor.close();
		}
		
		return false;
	}
	
    /**
     * Each block runs when the stored version is below its step, so the steps are cumulative.
     * Upgrading from version 4 runs the blocks for below 5, 6 and 7, in that order; from version
     * 1, every block runs.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			if (tableExists(db, "article")) {
				// Rebuilds the table with this column list and localStorageId as primary key:
				// create a copy, copy the rows, drop the old table and rename. SELECT * copies by
				// position, so the old table must have exactly these columns in this order.
				// Duplicate localStorageId values would make the insert fail.
				db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
				db.execSQL("DROP TABLE `article`;");
				db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
			}
			
			if (tableExists(db, "otherfoliopart")) {
				db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
				db.execSQL("DROP TABLE `otherfoliopart`;");
				db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
			}
			
			// IF EXISTS keeps this harmless when the table was never created.
			db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
		}
		
		if (oldVersion < 3) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
			}
		}
		
		if (oldVersion < 4) {
			if (tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
			}
			
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
				// Fills the new column only for rows with installedVersion above -1. isFree 1
				// becomes 'free', 0 copies entitlementType, and any other value, including NULL,
				// leaves NULL.
				db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
			}
		}
		
		if (oldVersion < 5) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
				db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
			}	
		}
		
		if (oldVersion < 6) {
			if (tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
				// Marks every existing row to persist; the column has no default, so later rows
				// get whatever the app writes.
				db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
				
				// Rows with installedVersion -1 lose their localRoot, and rows above -1 go to the
				// 'internal' volume; every other row keeps a NULL volumeId.
				db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
				db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
			}
			
			if (tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
			}	
			
			if (tableExists(db, "section")) {
				db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
			}
			
			if (tableExists(db, "otherfoliopart")) {
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
			}
		}
		
		// The marker is read again here; a read failure means no tables are dropped.
		boolean cleanDataOnFirstUpgrade = false;
		
		try {
			List<String> assetFiles = Arrays.asList(MainApplication.getAppContext().getAssets().list("library"));
			cleanDataOnFirstUpgrade = assetFiles.contains("cleanDataOnFirstUpgrade");
		} catch (IOException e) {
		}
		
		// Drop all local tables when the clean-data marker asset is bundled
		if (oldVersion < 7) {
			// Only databases coming from below version 7 are wiped, and only when the marker is
			// bundled; the dropped tables are not recreated here.
			if (cleanDataOnFirstUpgrade) {
				db.execSQL("DROP TABLE IF EXISTS `folio`;");
				db.execSQL("DROP TABLE IF EXISTS `article`;");
				db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
				db.execSQL("DROP TABLE IF EXISTS `section`;");
				db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
				db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
				db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
				db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
				db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
				db.execSQL("DROP TABLE IF EXISTS `subscription`;");
				db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
			}
		}
	}
	
	/**
	 * Deletes the .library, .previews and .temp folders under the external files directory, then
	 * sets the legacy flag so the job is not scheduled again. The flag is set even when none of
	 * the folders existed.
	 */
	protected Runnable _cleanUpLegacyFolios = new Runnable() {
		@Override
		public void run() {
			SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			
			File externalFilesDirectory = MainApplication.getAppContext().getExternalFilesDir(null);
			
			String[] folderNames = new String[] { ".library", ".previews", ".temp" };
			
			for (int i = 0; i < folderNames.length; i++) {
				File folder = _fileUtils.createFile(externalFilesDirectory, folderNames[i]);
	            
	            // Skips missing folders and plain files with these names.
	            if (folder.exists() && folder.isDirectory())
	            	_fileUtils.recursiveDelete(folder, null);
			}
			
			Editor editor = preferences.edit();
			
			editor.putBoolean(CLEAN_UP_LEGACY_KEY, true);
			
			editor.apply();
		}
	};
	
	/**
	 * The flag is set only at the end of the Runnable, so a call made before the job finishes can
	 * schedule it a second time.
	 */
	protected void cleanUpLegacyViewerFoliosIfNeeded() {
		SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (!preferences.getBoolean(CLEAN_UP_LEGACY_KEY, false))
			_backgroundExecutor.execute(_cleanUpLegacyFolios);
	}
	
	/**
	 * Deletes everything under the external files directory and the internal cache directory, then
	 * sets its own flag. Unlike the legacy clean-up, it is not limited to named folders.
	 */
	protected Runnable _cleanUpAbrilFolios = new Runnable() {
		@Override
		public void run() {
			SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			
			File externalFilesDirectory = MainApplication.getAppContext().getExternalFilesDir(null);
			File internalCacheDirectory = MainApplication.getAppContext().getCacheDir();
			
			_fileUtils.recursiveDelete(externalFilesDirectory, null);
			_fileUtils.recursiveDelete(internalCacheDirectory, null);
			
			Editor editor = preferences.edit();
			
			editor.putBoolean(CLEAN_UP_ABRIL_KEY, true);
			
			editor.apply();
		}
	};
	
	/**
	 * Reached only when the marker asset is bundled. Once the flag is set, the wipe is never
	 * scheduled again, even after later upgrades.
	 */
	protected void cleanUpAbrilFoliosIfNeeded() {
		SharedPreferences preferences = _sharedPreferencesFactory.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (!preferences.getBoolean(CLEAN_UP_ABRIL_KEY, false))
			_backgroundExecutor.execute(_cleanUpAbrilFolios);
	}
}
