/*
 * Builds the library from the database's folio records, reading each record's Folio.xml under its
 * root folder through FolioXmlReader and marking the folio and its parts installed and viewable.
 * getFolios is synchronized and returns the same live map each time, adding only records it has
 * not seen yet. A folio read successfully is therefore parsed once, while a failing one is tried
 * again on every call.
 */
package com.alsatro.ajemag.andro.library.model;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.model.FolioPart;
import com.alsatro.ajemag.andro.model.ScrollPosition;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.utils.ModificationKey;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: the persisted folios, each read again from the manifest under its root, with its
 * saved reading position.
 */
@Singleton
public class LibraryModel
{
	/**
	 * Passed to the reader and to every setter below; if the reader made a folio with another key,
	 * checkKey throws and the folio is logged as unreadable.
	 */
	private final ModificationKey _modificationKey = new ModificationKey();
	private final PersistenceManager _persistenceManager;
	private final FolioXmlReader _folioXmlReader;
	private final Map<String, Folio> _folios = new LinkedHashMap<String, Folio>();

	@Inject
	public LibraryModel(PersistenceManager persistenceManager, FolioXmlReader folioXmlReader)
	{
		_persistenceManager = persistenceManager;
		_folioXmlReader = folioXmlReader;
	}

	/**
	 * The folios by id. A folio already read keeps its instance, so that the one being read is the
	 * one the library hands out.
	 */
	public synchronized Map<String, Folio> getFolios()
	{
		for (PersistenceManager.FolioRecord record : _persistenceManager.loadFolios())
		{
			// Nothing is ever removed from the map here, so a folio whose record has left the
			// database still appears.
			if (_folios.containsKey(record.id) || record.root == null)
			{
				continue;
			}
			try (InputStream is = new FileInputStream(new File(record.root, "Folio.xml")))
			{
				Folio folio = _folioXmlReader.readTopLevelFolioXml(is, Uri.fromFile(record.root), _modificationKey);
				folio.setInstalled(_modificationKey, true);
				folio.setViewable(_modificationKey, true);
				folio.setVolumeId(_modificationKey, record.volumeId);
				for (FolioPart part : folio.getPartsMap().values())
				{
					part.setInstalled(_modificationKey, true);
				}
				// A null stored position was loaded as -1, which equals ScrollPosition.BEGINNING.
				folio.setScrollPosition(new ScrollPosition(record.scrollPosition));
				_folios.put(folio.getId(), folio);
			}
			catch (Exception e)
			{
				DpsLog.e(DpsLogCategory.LIBRARY, e, "Cannot read the persisted folio %s", record.id);
			}
		}
		return _folios;
	}
}
