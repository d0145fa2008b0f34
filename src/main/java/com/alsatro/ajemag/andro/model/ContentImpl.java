package com.alsatro.ajemag.andro.model;

import com.alsatro.ajemag.andro.utils.ModificationKey;

import java.io.File;

/**
 * Base of folios and their parts. Only the holder of the key the content was made with may change
 * it: a setter refuses any other key.
 */
public class ContentImpl
{
	private final ModificationKey modificationKey;
	private final String _localStorageId;
	private final File _root;
	private boolean _installed;
	private String _volumeId;

	protected ContentImpl(ModificationKey modificationKey, String localStorageId, File root)
	{
		this.modificationKey = modificationKey;
		_localStorageId = localStorageId;
		_root = root;
	}

	protected void checkKey(ModificationKey key)
	{
		if (key == null || key != modificationKey)
		{
			throw new IllegalArgumentException("Wrong modification key for " + _localStorageId);
		}
	}

	public String getLocalStorageId()
	{
		return _localStorageId;
	}

	public File getRoot()
	{
		return _root;
	}

	public void setInstalled(ModificationKey key, boolean installed)
	{
		checkKey(key);
		_installed = installed;
	}

	public String getVolumeId()
	{
		return _volumeId;
	}

	public void setVolumeId(ModificationKey key, String volumeId)
	{
		checkKey(key);
		_volumeId = volumeId;
	}
}
