/*
 * Creates operations that share one FolioXmlReader; createFolioParse clamps a negative start index
 * to 0, so -1, as in ScrollPosition.BEGINNING, starts parsing at the first article.
 */
package com.alsatro.ajemag.andro.library.operation;

import com.alsatro.ajemag.andro.foliomodel.parser.FolioXmlReader;
import com.alsatro.ajemag.andro.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OperationFactory
{
	private final FolioXmlReader _reader;

	@Inject
	public OperationFactory(FolioXmlReader reader)
	{
		_reader = reader;
	}

	public FolioParse createFolioParse(Folio folio, int startIndex)
	{
		return new FolioParse(folio, Math.max(startIndex, 0), _reader);
	}
}
