/*
 * Turns a folio Overlay model into the matching IOverlayView for one article and orientation,
 * choosing the view class by the overlay's runtime type and handing each view the injected
 * services it needs. An image overlay can become a crossfade stack of thumbnail, main and PDF
 * viewport layers. A hyperlink overlay is rewritten as a ButtonOverlay with a click action and
 * built as a button view. A multi-state overlay receives this factory so it can build its
 * StateViews through createStateView. The injected fields must be filled by
 * OverlayFactory$$InjectAdapter before any method runs.
 */
package com.alsatro.ajemag.andro.content.overlays;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.alsatro.ajemag.andro.MainApplication;
import com.alsatro.ajemag.andro.analytics.overlays.OverlayTracker;
import com.alsatro.ajemag.andro.content.LoadPriority;
import com.alsatro.ajemag.andro.content.MediaPlaybackManager;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.content.overlays.web.WebOverlayView;
import com.alsatro.ajemag.andro.debug.log.DpsLog;
import com.alsatro.ajemag.andro.debug.log.DpsLogCategory;
import com.alsatro.ajemag.andro.foliomodel.Asset;
import com.alsatro.ajemag.andro.foliomodel.AudioOverlay;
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
import com.alsatro.ajemag.andro.foliomodel.PdfAsset;
import com.alsatro.ajemag.andro.foliomodel.RasterAsset;
import com.alsatro.ajemag.andro.foliomodel.ScrollableFrameOverlay;
import com.alsatro.ajemag.andro.foliomodel.VideoOverlay;
import com.alsatro.ajemag.andro.foliomodel.WebviewOverlay;
import com.alsatro.ajemag.andro.folioview.controller.FolioViewUtils;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.folioview.model.VideoOverlayViewModel;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.instantviewing.InstantViewingUtils;
import com.alsatro.ajemag.andro.model.Article;
import com.alsatro.ajemag.andro.model.Orientation;
import com.alsatro.ajemag.andro.pdf.PdfManager;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.BitmapUtils;
import com.alsatro.ajemag.andro.utils.MediaUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayFactory {
	/**
	 * These fields are package-private so the injection adapter can assign them directly; they are
	 * null until injectMembers has run.
	 */
	@Inject
	RendererFactory _rendererFactory;

	@Inject
	FolioViewUtils _folioViewUtils;

	@Inject
	BitmapFactory _bitmapFactory;

	@Inject
	PdfManager _pdfManager;

	@Inject
	FolioViewModel _folioViewModel;

	@Inject
	ThreadUtils _threadUtils;

	@Inject
	SignalFactory _signalFactory;

	@Inject
	ActivityLifecycleService _activityLifecycleService;

	@Inject
	OverlayBindingActionService _bindingService;

	@Inject
	BitmapUtils _bitmapUtils;

	@Inject
	BackgroundExecutor _executor;

	@Inject
	MediaPlaybackManager _mediaManager;

	@Inject
	MediaUtils _mediaUtils;

	@Inject
	InstantViewingUtils _instantViewingUtils;

	/**
	 * The instanceof checks run top to bottom, and the first match decides the view. Any other
	 * overlay type, or a null overlay, falls through to null, so callers must handle a missing
	 * view. The video branch takes its model from the folio view model rather than from the
	 * overlay, and casts it to VideoOverlayViewModel.
	 */
	public IOverlayView contentForOverlay(Context context, Article article, Overlay overlay,
			IOverlayDataStore dataStore, Orientation orientation) {
		return (overlay instanceof ImageOverlay) ? contentForImageOverlay(context, article,
				(ImageOverlay) overlay, orientation)
				: (overlay instanceof HyperlinkOverlay) ? contentForHyperlinkOverlay(context, article,
						(HyperlinkOverlay) overlay, dataStore, orientation)
						: (overlay instanceof MultiStateOverlay) ? contentForContainerOverlay(context, article,
								(MultiStateOverlay) overlay, dataStore, orientation)
								: (overlay instanceof ButtonOverlay) ? contentForButtonOverlay(context, article,
										(ButtonOverlay) overlay, dataStore, orientation)
										: (overlay instanceof WebviewOverlay) ? new WebOverlayView(context, article,
												(WebviewOverlay) overlay, dataStore, _activityLifecycleService, _signalFactory)
												: (overlay instanceof VideoOverlay) ? new VideoOverlayView(
														context,
														article,
														(VideoOverlayViewModel) _folioViewModel.getOverlay(overlay, article),
														orientation, _bindingService, _activityLifecycleService,
														_signalFactory)
														: (overlay instanceof ScrollableFrameOverlay) ? new ScrollableFrameOverlayView(
																context, article, (ScrollableFrameOverlay) overlay, orientation,
																_signalFactory)
																: (overlay instanceof ImageSequenceOverlay) ? new ImageSequenceOverlayView(
																		article, (ImageSequenceOverlay) overlay, context, orientation,
																		_bitmapUtils, _activityLifecycleService)
																		: (overlay instanceof ImagePanOverlay) ? new ImagePanOverlayView(
																				context, article, (ImagePanOverlay) overlay, orientation,
																				_signalFactory)
																				: (overlay instanceof AudioOverlay) ? new AudioOverlayView(context,
																						article, (AudioOverlay) overlay, orientation, _bindingService,
																						_executor, _activityLifecycleService, _threadUtils, _mediaUtils,
																						_mediaManager, _instantViewingUtils, _bitmapFactory, _bitmapUtils, _signalFactory) : null;
	}

	private IOverlayView contentForImageOverlay(Context context, Article article,
			ImageOverlay overlay, Orientation orientation) {
		final Asset asset;
		final Asset pdfThumbnail;
		// Any orientation other than PORTRAIT, not only LANDSCAPE, selects the landscape asset and
		// thumbnail.
		if (orientation == Orientation.PORTRAIT) {
			asset = overlay.portraitAsset;
			pdfThumbnail = overlay.portraitPdfThumbnail;
		} else {
			asset = overlay.landscapeAsset;
			pdfThumbnail = overlay.landscapePdfThumbnail;
		}

		IOverlayView view;
		// Without an asset for this orientation nothing is drawn: a warning is logged and null is
		// returned, even if a thumbnail exists.
		if (asset == null) {
			view = null;
			DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay"
					+ " asset is NULL for %s", orientation);
		} else {
			final boolean isPdf = asset instanceof PdfAsset;
			ImageOverlayView thumbnail = null;
			// The background layer always shows pdfThumbnail. Its renderer is built from that
			// thumbnail only when the main asset is a PDF; for a raster asset, the renderer is
			// built from the main asset.
			if (pdfThumbnail != null) {
				thumbnail = new ImageOverlayView(context, article, overlay, pdfThumbnail,
						orientation, isPdf ? _rendererFactory.rendererForAsset(article,
								pdfThumbnail) : _rendererFactory.rendererForAsset(article,
								asset), LoadPriority.ContentType.OVERLAY_BACKGROUND, _signalFactory, !isPdf);
			}

			// The main layer uses the plain renderer for raster assets and the PDF renderer with
			// flags true, false for PDF assets; the trailing !isPdf is false exactly when a PDF is
			// shown.
			view = new ImageOverlayView(context, article, overlay, asset, orientation,
					!isPdf ? _rendererFactory.rendererForAsset(article, asset)
							: _rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset,
									true, false), LoadPriority.ContentType.OVERLAY, _signalFactory, !isPdf);

			ImageOverlayView viewport = null;
			// Only PDF assets get a viewport layer, which is built from the same asset with PDF
			// renderer flags true, true.
			if (isPdf) {
				viewport = new ImageOverlayView(context, article, overlay, asset, orientation,
						_rendererFactory.rendererForPdfAsset(article, (PdfAsset) asset, true, true),
						LoadPriority.ContentType.OVERLAY_VIEWPORT, _signalFactory, !isPdf);
			}

			// A crossfade wraps the layers whenever an extra layer exists. A PDF always gets one,
			// because its viewport is non-null. A raster asset with a thumbnail gets one with a
			// null viewport. A raster asset with no thumbnail stays a single ImageOverlayView.
			if (viewport != null || thumbnail != null) {
				view = new CrossfadeOverlayView(context, LoadPriority.ContentType.OVERLAY, thumbnail, view,
						viewport, _signalFactory, article, overlay, -1);
			}

			// Set the content description for automation.
			if (overlay.contentDescriptionForAutomation != null) {
				// view is non-null here because this branch always assigns it; in the crossfade
				// case the description goes on the wrapper's view.
				view.getView().setContentDescription(overlay.contentDescriptionForAutomation);
			}
		}

		return view;
	}

	/**
	 * Returns null when the overlay has no bounds for the current orientation. Otherwise it builds
	 * an equivalent ButtonOverlay and renders it through the normal button path.
	 */
	private ButtonOverlayView contentForHyperlinkOverlay(Context context, Article article,
			HyperlinkOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
		ButtonOverlayView view = null;

		final Rect bounds;
		if (orientation == Orientation.PORTRAIT) {
			bounds = overlay.portraitBounds;
		} else {
			bounds = overlay.landscapeBounds;
		}

		if (bounds != null) {
			// The button reuses the hyperlink's id, both bounds and the automation description.
			// Its only binding is a click that opens the hyperlink's uri with its confirmation and
			// in-app flags.
			final ButtonOverlay button = new ButtonOverlay(overlay.id);
			button.portraitBounds = overlay.portraitBounds;
			button.landscapeBounds = overlay.landscapeBounds;
			button.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;

			final OnEventOverlayBinding clickBinding = new OnEventOverlayBinding(
					OnEventOverlayBinding.Type.CLICK);
			clickBinding.action = new OpenLinkAction(overlay.uri,
					overlay.requestNavigationConfirmation, overlay.openInApplication);
			button.bindings.add(clickBinding);
			// State images are sized from the current orientation's bounds but assigned to both
			// orientations; for bounds Rect(10, 20, 110, 70), each RasterAsset gets Dimension(100,
			// 50). A null up or down uri leaves that asset unset.
			if (overlay.upStateAssetUri != null) {
				button.portraitNormalAsset = button.landscapeNormalAsset = new RasterAsset(
						overlay.upStateAssetUri, new Dimension(bounds.width(), bounds.height()));
			}
			if (overlay.downStateAssetUri != null) {
				button.portraitDownAsset = button.landscapeDownAsset = new RasterAsset(
						overlay.downStateAssetUri, new Dimension(bounds.width(), bounds.height()));
			}
			view = contentForButtonOverlay(context, article, button, dataStore, orientation);
			// Turns off the new view's tracking of its own events.
			view.getTracker().setOwnTrackingEnabled(false);
		}

		return view;
	}

	private ButtonOverlayView contentForButtonOverlay(Context context, Article article,
			ButtonOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
		return new ButtonOverlayView(article, overlay, dataStore, context, orientation,
				_bindingService, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
	}

	private MultiStateOverlayView contentForContainerOverlay(Context context, Article article,
			MultiStateOverlay overlay, IOverlayDataStore dataStore, Orientation orientation) {
		// Passing this lets the multi-state view create its states through createStateView, and
		// each view gets its own new PlaySlideshowTaskFactory.
		return new MultiStateOverlayView(article, overlay, dataStore, context, orientation, this,
				_activityLifecycleService, new MultiStateOverlayView.PlaySlideshowTaskFactory(), _signalFactory,
				_threadUtils, _bindingService);
	}

	StateView createStateView(Context context, Article article, MultiStateOverlay.State state,
			IOverlayDataStore dataStore, Orientation orientation, OverlayTracker parentTracker) {
		// Each StateView also receives this factory and the parent tracker it was given, so
		// content inside a state is built through the same shared services.
		return new StateView(context, article, state, dataStore, orientation, this,
				_folioViewUtils, _threadUtils, parentTracker, _signalFactory);
	}

	RemoteViews getViewForAudioNotification() {
		// Uses the application context's package name rather than a caller's Context, together
		// with a fixed layout resource id, and returns a new RemoteViews on every call.
		return new RemoteViews(MainApplication.getAppContext().getPackageName(),
				2130903054);
	}
	
	NotificationCompat.Builder getBuilderForAudioNotification(Context context) {
		// Returns a new builder bound to the given context on every call, so callers configure it
		// themselves.
		return new NotificationCompat.Builder(context);
	}
}
