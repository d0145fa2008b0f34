/*
 * Turns the XML manifests into the folio model using the platform DOM parser. readTopLevelFolioXml
 * builds the Folio and its Article entries from the <folio> root, giving each article a folder
 * named by its id under the folio's file folder. readArticleXml later opens that folder's
 * Article.xml, takes the page element's portrait and landscape values, reads every other child
 * element as an overlay, and hands all of them to the article. Overlays and actions are read
 * recursively, so multi-state overlays and action groups can nest, and every structural problem is
 * raised as a FolioReaderException.
 */
package com.alsatro.ajemag.andro.foliomodel.parser;

import android.graphics.Rect;
import android.net.Uri;

import com.alsatro.ajemag.andro.foliomodel.Asset;
import com.alsatro.ajemag.andro.foliomodel.AudioOverlay;
import com.alsatro.ajemag.andro.foliomodel.BaseOverlayAction;
import com.alsatro.ajemag.andro.foliomodel.ButtonOverlay;
import com.alsatro.ajemag.andro.foliomodel.Dimension;
import com.alsatro.ajemag.andro.foliomodel.HyperlinkOverlay;
import com.alsatro.ajemag.andro.foliomodel.ImageOverlay;
import com.alsatro.ajemag.andro.foliomodel.ImagePanOverlay;
import com.alsatro.ajemag.andro.foliomodel.ImageSequenceOverlay;
import com.alsatro.ajemag.andro.foliomodel.MultiStateOverlay;
import com.alsatro.ajemag.andro.foliomodel.OnEventOverlayBinding;
import com.alsatro.ajemag.andro.foliomodel.OpenLinkAction;
import com.alsatro.ajemag.andro.foliomodel.Overlay;
import com.alsatro.ajemag.andro.foliomodel.OverlayAction;
import com.alsatro.ajemag.andro.foliomodel.OverlayActionGroup;
import com.alsatro.ajemag.andro.foliomodel.PdfAsset;
import com.alsatro.ajemag.andro.foliomodel.RasterAsset;
import com.alsatro.ajemag.andro.foliomodel.ScrollableFrameOverlay;
import com.alsatro.ajemag.andro.foliomodel.SleepOverlayAction;
import com.alsatro.ajemag.andro.foliomodel.SupportedOrientations;
import com.alsatro.ajemag.andro.foliomodel.VideoOverlay;
import com.alsatro.ajemag.andro.foliomodel.WebviewOverlay;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Folio;
import com.alsatro.ajemag.andro.utils.ModificationKey;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a folio's Folio.xml and its articles' Article.xml files (the format is in the README).
 */
@Singleton
public class FolioXmlReader
{
	@Inject
	public FolioXmlReader()
	{
	}

	public Folio readTopLevelFolioXml(InputStream is, Uri base) throws FolioReaderException
	{
		// Uses a new ModificationKey, shared by the folio and each article built in this call.
		return readTopLevelFolioXml(is, base, new ModificationKey());
	}

	/**
	 * Reads the manifest into a folio that the given key may change.
	 */
	public Folio readTopLevelFolioXml(InputStream is, Uri base, ModificationKey key) throws FolioReaderException
	{
		Element root = parse(is, "folio");
		File folder = base != null && "file".equals(base.getScheme()) ? new File(base.getPath()) : null;
		String id = required(root, "id");
		// Title and orientation are optional; the binding flag is true only when bindingDirection
		// is exactly "right".
		Folio folio = new Folio(key, id, root.getAttribute("title"), toSupportedOrientations(root.getAttribute("orientation")),
				"right".equals(root.getAttribute("bindingDirection")), folder);
		for (Element element : children(root))
		{
			// Any other child element of the root is ignored.
			if (element.getTagName().equals("article"))
			{
				String articleId = required(element, "id");
				// The fourth argument joins the folio id and article id with a slash; for example,
				// f1 and a2 give f1/a2.
				folio.addArticle(key, new Article(key, articleId, element.getAttribute("title"), id + "/" + articleId,
						folder == null ? null : new File(folder, articleId)));
			}
		}
		return folio;
	}

	/**
	 * Parses the article's Article.xml and hands its page and overlays to the article.
	 */
	public void readArticleXml(Article article) throws FolioReaderException
	{
		Element root;
		// Article.xml is read from the article's root folder, and the stream is closed once
		// parsing ends; a missing file becomes a FolioReaderException.
		try (InputStream is = new FileInputStream(new File(article.getRoot(), "Article.xml")))
		{
			root = parse(is, "article");
		}
		catch (java.io.IOException e)
		{
			throw new FolioReaderException("Cannot read the manifest of article " + article.getId(), e);
		}
		String portrait = null;
		String landscape = null;
		List<Overlay> overlays = new ArrayList<Overlay>();
		for (Element element : children(root))
		{
			// A later page element overwrites the values of an earlier one, and with no page
			// element both stay null.
			if (element.getTagName().equals("page"))
			{
				portrait = attribute(element, "portrait");
				landscape = attribute(element, "landscape");
			}
			else
			{
				// An unknown tag fails the whole article, and nothing is handed to it.
				overlays.add(readOverlay(element));
			}
		}
		article.setParsed(portrait, landscape, overlays);
	}

	static SupportedOrientations toSupportedOrientations(String orientation)
	{
		// A missing attribute comes back from getAttribute as an empty string and, like any
		// unknown word, falls to NONE; matching is case-sensitive.
		switch (orientation)
		{
			case "portrait":
				return SupportedOrientations.PORTRAIT_ONLY;
			case "landscape":
				return SupportedOrientations.LANDSCAPE_ONLY;
			case "both":
				return SupportedOrientations.BOTH;
			default:
				return SupportedOrientations.NONE;
		}
	}

	private Overlay readOverlay(Element element) throws FolioReaderException
	{
		Overlay overlay;
		String tag = element.getTagName();
		// Bounds are read first because image and button assets take their sizes from them.
		Rect portraitBounds = toRect(attribute(element, "portraitBounds"));
		Rect landscapeBounds = toRect(attribute(element, "landscapeBounds"));
		if (tag.equals("image"))
		{
			ImageOverlay image = new ImageOverlay();
			// Each asset gets the size of the bounds for its own orientation, or no size when
			// those bounds are missing.
			image.portraitAsset = toAsset(attribute(element, "portraitAsset"), portraitBounds);
			image.landscapeAsset = toAsset(attribute(element, "landscapeAsset"), landscapeBounds);
			image.portraitPdfThumbnail = toAsset(attribute(element, "portraitThumbnail"), portraitBounds);
			image.landscapePdfThumbnail = toAsset(attribute(element, "landscapeThumbnail"), landscapeBounds);
			overlay = image;
		}
		else if (tag.equals("hyperlink"))
		{
			HyperlinkOverlay link = new HyperlinkOverlay();
			// url is required; confirm and openInApp are true only for the text true, in any
			// letter case.
			link.uri = Uri.parse(required(element, "url"));
			link.requestNavigationConfirmation = Boolean.parseBoolean(element.getAttribute("confirm"));
			link.openInApplication = Boolean.parseBoolean(element.getAttribute("openInApp"));
			link.upStateAssetUri = attribute(element, "upAsset");
			link.downStateAssetUri = attribute(element, "downAsset");
			overlay = link;
		}
		else if (tag.equals("button"))
		{
			// The id is set later, along with the other common fields.
			ButtonOverlay button = new ButtonOverlay(null);
			// The same normalAsset and downAsset paths serve both orientations, each sized by that
			// orientation's bounds.
			button.portraitNormalAsset = toAsset(attribute(element, "normalAsset"), portraitBounds);
			button.landscapeNormalAsset = toAsset(attribute(element, "normalAsset"), landscapeBounds);
			button.portraitDownAsset = toAsset(attribute(element, "downAsset"), portraitBounds);
			button.landscapeDownAsset = toAsset(attribute(element, "downAsset"), landscapeBounds);
			for (Element event : children(element))
			{
				if (event.getTagName().equals("onClick"))
				{
					// Each child of an onClick element becomes its own CLICK binding, in document
					// order; other event elements are skipped.
					for (Element action : children(event))
					{
						OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
						binding.action = readAction(action);
						button.bindings.add(binding);
					}
				}
			}
			overlay = button;
		}
		else if (tag.equals("multiState"))
		{
			MultiStateOverlay multiState = new MultiStateOverlay();
			multiState.slideshowMs = toInt(element, "slideshowMs", 0);
			// Every child element is taken as a state, whatever its tag, and each of its children
			// is read as a nested overlay.
			for (Element stateElement : children(element))
			{
				MultiStateOverlay.State state = new MultiStateOverlay.State();
				state.id = attribute(stateElement, "id");
				for (Element child : children(stateElement))
				{
					state.overlays.add(readOverlay(child));
				}
				multiState.states.add(state);
			}
			overlay = multiState;
		}
		else if (tag.equals("web"))
		{
			WebviewOverlay web = new WebviewOverlay();
			web.uri = Uri.parse(required(element, "url"));
			// autoLoad is false only for the exact text false; an absent attribute or any other
			// value keeps it on.
			web.autoLoad = !"false".equals(element.getAttribute("autoLoad"));
			overlay = web;
		}
		else if (tag.equals("video"))
		{
			VideoOverlay video = new VideoOverlay();
			video.uri = Uri.parse(required(element, "url"));
			video.autoplay = Boolean.parseBoolean(element.getAttribute("autoplay"));
			overlay = video;
		}
		else if (tag.equals("audio"))
		{
			AudioOverlay audio = new AudioOverlay();
			audio.uri = Uri.parse(required(element, "url"));
			overlay = audio;
		}
		else if (tag.equals("sequence"))
		{
			ImageSequenceOverlay sequence = new ImageSequenceOverlay();
			// images lists paths separated by whitespace, and trimming first avoids an empty first
			// entry; for example, " a.png  b.png" gives [a.png, b.png].
			sequence.images.addAll(Arrays.asList(required(element, "images").trim().split("\\s+")));
			sequence.fps = toInt(element, "fps", 0);
			overlay = sequence;
		}
		else if (tag.equals("pan"))
		{
			ImagePanOverlay pan = new ImagePanOverlay();
			pan.asset = required(element, "asset");
			overlay = pan;
		}
		else if (tag.equals("scrollable"))
		{
			ScrollableFrameOverlay scrollable = new ScrollableFrameOverlay();
			scrollable.asset = required(element, "asset");
			overlay = scrollable;
		}
		else
		{
			// An unknown tag stops reading instead of being skipped.
			throw new FolioReaderException("Unknown overlay element " + tag, null);
		}
		// These common fields are set for every overlay kind; id and description stay null when
		// absent.
		overlay.id = attribute(element, "id");
		overlay.portraitBounds = portraitBounds;
		overlay.landscapeBounds = landscapeBounds;
		overlay.contentDescriptionForAutomation = attribute(element, "description");
		return overlay;
	}

	private BaseOverlayAction readAction(Element element) throws FolioReaderException
	{
		String tag = element.getTagName();
		if (tag.equals("openLink"))
		{
			// Same url, confirm and openInApp rules as for a hyperlink overlay.
			return new OpenLinkAction(Uri.parse(required(element, "url")), Boolean.parseBoolean(element.getAttribute("confirm")),
					Boolean.parseBoolean(element.getAttribute("openInApp")));
		}
		else if (tag.equals("action"))
		{
			OverlayAction action = new OverlayAction();
			// The target stays null when the attribute is absent.
			action.target = attribute(element, "target");
			return action;
		}
		else if (tag.equals("sleep"))
		{
			SleepOverlayAction sleep = new SleepOverlayAction();
			// Both values default to 0 when absent, unlike a group's loop, which defaults to 1.
			sleep.timeInMs = toInt(element, "ms", 0);
			sleep.loopCount = toInt(element, "loop", 0);
			return sleep;
		}
		else if (tag.equals("group"))
		{
			OverlayActionGroup group = new OverlayActionGroup();
			// Only the text parallel selects PARALLEL; anything else, including an absent
			// attribute, gives SEQUENCE.
			group.type = "parallel".equals(element.getAttribute("type")) ? OverlayActionGroup.Type.PARALLEL : OverlayActionGroup.Type.SEQUENCE;
			group.loopCount = toInt(element, "loop", 1);
			for (Element child : children(element))
			{
				group.actions.add(readAction(child));
			}
			return group;
		}
		throw new FolioReaderException("Unknown action element " + tag, null);
	}

	private static Element parse(InputStream is, String rootTag) throws FolioReaderException
	{
		Element root;
		try
		{
			// Any parser setup or parse failure is wrapped; the root tag is checked afterwards so
			// a manifest of the wrong type is rejected.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new FolioReaderException("Malformed manifest", e);
		}
		if (!root.getTagName().equals(rootTag))
		{
			throw new FolioReaderException("Manifest root is not <" + rootTag + ">", null);
		}
		return root;
	}

	private static List<Element> children(Element parent)
	{
		List<Element> elements = new ArrayList<Element>();
		// Walks direct children only and keeps just the elements, so text, whitespace between tags
		// and comments are dropped.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static String attribute(Element element, String name)
	{
		// Null marks an absent attribute, since getAttribute alone would return an empty string
		// for it.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static String required(Element element, String name) throws FolioReaderException
	{
		String value = attribute(element, name);
		// A present but empty value counts as missing.
		if (value == null || value.isEmpty())
		{
			throw new FolioReaderException("<" + element.getTagName() + "> has no " + name, null);
		}
		return value;
	}

	private static int toInt(Element element, String name, int defaultValue) throws FolioReaderException
	{
		String value = attribute(element, name);
		try
		{
			// Surrounding spaces are trimmed, so " 24 " gives 24; any other non-number fails the
			// manifest.
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			throw new FolioReaderException("Bad number in " + name, e);
		}
	}

	private static Rect toRect(String bounds) throws FolioReaderException
	{
		if (bounds == null)
		{
			return null;
		}
		// The format is x,y,width,height; for example, "10,20,100,50" gives left 10, top 20, right
		// 110, bottom 70.
		String[] parts = bounds.split(",");
		try
		{
			int x = Integer.parseInt(parts[0].trim());
			int y = Integer.parseInt(parts[1].trim());
			return new Rect(x, y, x + Integer.parseInt(parts[2].trim()), y + Integer.parseInt(parts[3].trim()));
		}
		catch (RuntimeException e)
		{
			throw new FolioReaderException("Bad bounds " + bounds, e);
		}
	}

	private static Asset toAsset(String uri, Rect bounds)
	{
		if (uri == null)
		{
			return null;
		}
		// The size comes from the bounds' width and height, so 100 by 50 for the bounds in the
		// example above.
		Dimension size = bounds == null ? null : new Dimension(bounds.width(), bounds.height());
		// A .pdf ending, in any letter case, gives a PdfAsset; anything else gives a RasterAsset.
		return uri.toLowerCase().endsWith(".pdf") ? new PdfAsset(uri, size) : new RasterAsset(uri, size);
	}
}
