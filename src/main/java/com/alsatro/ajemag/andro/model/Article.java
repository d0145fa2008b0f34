package com.alsatro.ajemag.andro.model;

import android.net.Uri;

import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.signal.Signal;
import com.alsatro.ajemag.andro.utils.ModificationKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An article of a folio. Its page assets and overlays are known once its Article.xml is parsed,
 * which getParsedSignal() tells.
 */
public class Article extends FolioPart
{
	private final String _title;
	private String _portraitPage;
	private String _landscapePage;
	private final List<Overlay> _overlays = new ArrayList<Overlay>();
	private volatile boolean _parsed;
	private final Signal<Article> _parsedSignal = new Signal<Article>();

	public Article(ModificationKey key, String id, String title, String localStorageId, File root)
	{
		super(key, id, localStorageId, root);
		_title = title;
	}

	public String getTitle()
	{
		return _title;
	}

	/**
	 * The page image's file name for that orientation, or null.
	 */
	public String getPage(Orientation orientation)
	{
		return orientation == Orientation.PORTRAIT ? _portraitPage : _landscapePage;
	}

	/**
	 * A link relative to the article folder as a file link; others as they are.
	 */
	public Uri resolveUri(Uri uri)
	{
		return uri.getScheme() == null ? Uri.fromFile(new File(getRoot(), uri.getPath())) : uri;
	}

	public List<Overlay> getOverlays()
	{
		return _overlays;
	}

	public boolean isParsed()
	{
		return _parsed;
	}

	public Signal<Article> getParsedSignal()
	{
		return _parsedSignal;
	}

	public void setParsed(String portraitPage, String landscapePage, List<Overlay> overlays)
	{
		_portraitPage = portraitPage;
		_landscapePage = landscapePage;
		_overlays.clear();
		_overlays.addAll(overlays);
		_parsed = true;
		_parsedSignal.dispatch(this);
	}
}
