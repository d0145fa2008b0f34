package com.alsatro.ajemag.andro.library.operation;

import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Folio;

import java.util.List;

/**
 * Parses every article's manifest, starting at the given index and wrapping round. A missing or
 * malformed one fails the operation.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
	public static class Progress
	{
	}

	private final Folio _folio;
	private final int _startIndex;
	private final FolioXmlReader _reader;

	FolioParse(Folio folio, int startIndex, FolioXmlReader reader)
	{
		_folio = folio;
		_startIndex = startIndex;
		_reader = reader;
	}

	public String getFolioId()
	{
		return _folio.getId();
	}

	@Override
	protected void work() throws Exception
	{
		List<Article> articles = _folio.getArticles();
		for (int i = 0; i < articles.size() && !isCanceled(); i++)
		{
			Article article = articles.get((_startIndex + i) % articles.size());
			if (!article.isParsed())
			{
				_reader.readArticleXml(article);
			}
		}
	}
}
