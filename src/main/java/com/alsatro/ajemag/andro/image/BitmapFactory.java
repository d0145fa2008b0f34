package com.alsatro.ajemag.andro.image;

import android.graphics.Bitmap;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decodes image files and caches them by path until resources are released.
 */
@Singleton
public class BitmapFactory
{
	private final Map<String, Bitmap> _cache = new HashMap<String, Bitmap>();

	@Inject
	public BitmapFactory()
	{
	}

	/**
	 * The decoded image, or null (logged) when the file cannot be decoded.
	 */
	public synchronized Bitmap getBitmap(File file)
	{
		Bitmap bitmap = _cache.get(file.getPath());
		if (bitmap == null)
		{
			bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null)
			{
				DpsLog.w(DpsLogCategory.OVERLAYS, "Cannot decode %s", file);
				return null;
			}
			_cache.put(file.getPath(), bitmap);
		}
		return bitmap;
	}

	/**
	 * Empties the cache; with recycle, the cached bitmaps are recycled too.
	 */
	public synchronized void releaseResources(boolean recycle)
	{
		if (recycle)
		{
			for (Bitmap bitmap : _cache.values())
			{
				bitmap.recycle();
			}
		}
		_cache.clear();
	}
}
