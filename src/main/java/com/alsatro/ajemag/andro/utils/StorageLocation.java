package com.alsatro.ajemag.andro.utils;

import java.io.File;

/**
 * A storage volume by its root folder.
 */
public class StorageLocation
{
	private final File _root;

	public StorageLocation(File root)
	{
		_root = root;
	}

	public boolean canWrite()
	{
		return _root.isDirectory() && _root.canWrite();
	}
}
