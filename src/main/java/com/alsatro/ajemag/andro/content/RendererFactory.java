package com.alsatro.ajemag.andro.content;

import android.graphics.Bitmap;

import com.alsatro.ajemag.andro.foliomodel.Asset;
import com.alsatro.ajemag.andro.foliomodel.PdfAsset;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.pdf.PdfManager;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the renderers that give an asset's bitmap from its article's folder.
 */
@Singleton
public class RendererFactory
{
	public interface Renderer
	{
		Bitmap render();
	}

	private final BitmapFactory _bitmapFactory;
	private final PdfManager _pdfManager;

	@Inject
	public RendererFactory(BitmapFactory bitmapFactory, PdfManager pdfManager)
	{
		_bitmapFactory = bitmapFactory;
		_pdfManager = pdfManager;
	}

	public Renderer rendererForAsset(final Article article, final Asset asset)
	{
		return new Renderer()
		{
			@Override
			public Bitmap render()
			{
				return _bitmapFactory.getBitmap(new File(article.getRoot(), asset.uri));
			}
		};
	}

	/**
	 * A PDF page at the asset's size, or, for the viewport, at twice that size.
	 */
	public Renderer rendererForPdfAsset(final Article article, final PdfAsset asset, final boolean scaleToAsset, final boolean viewport)
	{
		return new Renderer()
		{
			@Override
			public Bitmap render()
			{
				int scale = viewport ? 2 : 1;
				boolean sized = scaleToAsset && asset.size != null;
				return _pdfManager.renderFirstPage(new File(article.getRoot(), asset.uri), sized ? asset.size.width * scale : 0,
						sized ? asset.size.height * scale : 0);
			}
		};
	}

	/**
	 * Renderers hold nothing of their own: the bitmaps they give are BitmapFactory's to release.
	 */
	public void releaseResources()
	{
	}
}
