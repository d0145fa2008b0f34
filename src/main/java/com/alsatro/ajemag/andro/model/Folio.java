/*
 * Holds a folio's metadata, its articles in reading order and a map of every part by id. Apart
 * from the reading position, each change needs the key the folio was made with, so only the key's
 * holder can add articles or set flags. persist writes the folio through the PersistenceManager
 * taken from the application graph.
 */
package com.alsatro.ajemag.andro.model;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.foliomodel.SupportedOrientations;
import com.alsatro.ajemag.andro.persistence.PersistenceManager;
import com.alsatro.ajemag.andro.utils.ModificationKey;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Folio extends ContentImpl
{
	private final String _id;
	private final String _title;
	private final SupportedOrientations _supportedOrientations;
	private final boolean _rightBinding;
	private final List<Article> _articles = new ArrayList<Article>();
	private final Map<String, FolioPart> _partsMap = new LinkedHashMap<String, FolioPart>();
	private boolean _viewable;
	/**
	 * Volatile and needs no key, so any thread can move the position that persist saves; it stays
	 * BEGINNING until set.
	 */
	private volatile ScrollPosition _scrollPosition = ScrollPosition.BEGINNING;

	public Folio(ModificationKey key, String id, String title, SupportedOrientations supportedOrientations, boolean rightBinding, File root)
	{
		// The id doubles as the local storage id, which persist uses as the primary key, so each
		// folio id maps to one row.
		super(key, id, root);
		_id = id;
		_title = title;
		_supportedOrientations = supportedOrientations;
		_rightBinding = rightBinding;
	}

	public void addArticle(ModificationKey key, Article article)
	{
		checkKey(key);
		_articles.add(article);
		// On a duplicate id the map keeps the later article while the list holds both.
		_partsMap.put(article.getId(), article);
	}

	public String getId()
	{
		return _id;
	}

	public String getTitle()
	{
		return _title;
	}

	public SupportedOrientations getSupportedOrientations()
	{
		return _supportedOrientations;
	}

	public boolean isRightBinding()
	{
		return _rightBinding;
	}

	/**
	 * The articles in reading order.
	 */
	public List<Article> getArticles()
	{
		return _articles;
	}

	/**
	 * Every part by id, the articles included.
	 */
	public Map<String, FolioPart> getPartsMap()
	{
		return _partsMap;
	}

	public boolean isViewable()
	{
		return _viewable;
	}

	public void setViewable(ModificationKey key, boolean viewable)
	{
		checkKey(key);
		_viewable = viewable;
	}

	public ScrollPosition getScrollPosition()
	{
		return _scrollPosition;
	}

	public void setScrollPosition(ScrollPosition scrollPosition)
	{
		_scrollPosition = scrollPosition;
	}

	public void persist() throws SQLException
	{
		MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).persist(this);
	}
}
