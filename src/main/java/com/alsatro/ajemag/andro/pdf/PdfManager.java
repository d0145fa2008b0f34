/*
 * Renders the first page of a PDF file to a bitmap, closing the page, renderer and descriptor in
 * reverse order when done.
 */
package com.alsatro.ajemag.andro.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Renders PDF pages through android.graphics.pdf.PdfRenderer.
 */
@Singleton
public class PdfManager
{
	@Inject
	public PdfManager()
	{
	}

	/**
	 * The first page drawn on white at the given size, or null (logged) when it cannot be read.
	 */
	public Bitmap renderFirstPage(File file, int width, int height)
	{
		try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				PdfRenderer renderer = new PdfRenderer(fd);
				PdfRenderer.Page page = renderer.openPage(0))
		{
			// A width or height of zero or below takes the page's own size; for example, 0 by 800
			// on a 612 by 792 page gives a 612 by 800 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : page.getWidth(), height > 0 ? height : page.getHeight(), Bitmap.Config.ARGB_8888);
			// render draws only the page's content, so without this the rest of the ARGB bitmap
			// would stay transparent.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		}
		catch (IOException | RuntimeException e)
		{
			DpsLog.e(DpsLogCategory.OVERLAYS, e, "Cannot render %s", file);
			return null;
		}
	}
}
