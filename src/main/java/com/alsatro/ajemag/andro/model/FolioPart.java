/*
 * A part of a folio, with an id kept apart from the local storage id that ContentImpl holds.
 */
package com.alsatro.ajemag.andro.model;

import com.alsatro.ajemag.andro.utils.ModificationKey;

import java.io.File;

public class FolioPart extends ContentImpl
{
	private final String _id;

	public FolioPart(ModificationKey key, String id, String localStorageId, File root)
	{
		super(key, localStorageId, root);
		_id = id;
	}

	public String getId()
	{
		return _id;
	}
}
