package com.alsatro.ajemag.andro.utils;

import java.io.File;
import java.io.FileFilter;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FileUtils
{
	@Inject
	public FileUtils()
	{
	}

	public File appendPathToFile(File file, String path)
	{
		return new File(file, path);
	}

	public File createFile(File parent, String name)
	{
		return new File(parent, name);
	}

	/**
	 * Deletes the file, or the folder and all it holds. With a filter, only what it accepts is
	 * deleted, and a folder only once it is empty.
	 */
	public boolean recursiveDelete(File file, FileFilter filter)
	{
		boolean deleted = true;
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleted &= recursiveDelete(child, filter);
			}
		}
		if (filter == null || filter.accept(file))
		{
			deleted &= file.delete();
		}
		return deleted;
	}
}
