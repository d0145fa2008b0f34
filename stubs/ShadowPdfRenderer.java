// Stand-in for the device's PDF renderer: android.graphics.pdf.PdfRenderer has no native side under
// Robolectric, so this shadow reads the page count and first page size from the file itself and
// draws each page as a plain white sheet with a grey frame.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the file's text to count pages and take one page size, then hands that size to each page
 * it opens.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer
{
	@RealObject private PdfRenderer _realRenderer;
	private int _pageCount;
	private int _width;
	private int _height;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException
	{
		String text;
		try (FileInputStream in = new FileInputStream(input.getFileDescriptor()))
		{
			text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
		while (pages.find())
		{
			_pageCount++;
		}
		Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]").matcher(text);
		if (!text.startsWith("%PDF") || _pageCount == 0 || !box.find())
		{
			throw new IOException("Not a PDF document");
		}
		_width = (int) (Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1)));
		_height = (int) (Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2)));
	}

	@Implementation
	protected int getPageCount()
	{
		return _pageCount;
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index)
	{
		if (index < 0 || index >= _pageCount)
		{
			throw new IllegalArgumentException("Invalid page index");
		}
		PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] { PdfRenderer.class, int.class }, new Object[] { _realRenderer, index });
		ShadowPage shadowPage = Shadow.extract(page);
		// Every page gets the first MediaBox size, unlike PdfRenderer, which reports each page's
		// own size.
		shadowPage._width = _width;
		shadowPage._height = _height;
		return page;
	}

	@Implementation
	protected void close()
	{
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage
	{
		private int _width;
		private int _height;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index)
		{
		}

		@Implementation
		protected int getWidth()
		{
			return _width;
		}

		@Implementation
		protected int getHeight()
		{
			return _height;
		}

		/**
		 * Ignores the clip, matrix and render mode and draws no page content, unlike PdfRenderer,
		 * which renders the page into the bitmap.
		 */
		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode)
		{
			Canvas canvas = new Canvas(destination);
			canvas.drawColor(Color.WHITE);
			Paint frame = new Paint();
			frame.setColor(Color.GRAY);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(Math.max(2, destination.getWidth() / 50));
			canvas.drawRect(0, 0, destination.getWidth(), destination.getHeight(), frame);
		}

		@Implementation
		protected void close()
		{
		}
	}
}
