/*
 * Wires the fourteen injected fields of OverlayFactory into the Dagger 1 object graph. The linker
 * first calls attach, which looks up one Binding per dependency by its class-name key.
 * getDependencies then reports those bindings to the graph. After that, get builds an
 * OverlayFactory with its no-argument constructor and hands it to injectMembers, which copies each
 * binding's value into the matching package-private field. The binding fields are the only state,
 * and they stay null until attach has run.
 */
package com.alsatro.ajemag.andro.content.overlays;

import com.alsatro.ajemag.andro.content.MediaPlaybackManager;
import com.alsatro.ajemag.andro.content.RendererFactory;
import com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService;
import com.alsatro.ajemag.andro.folioview.controller.FolioViewUtils;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.image.BitmapFactory;
import com.alsatro.ajemag.andro.instantviewing.InstantViewingUtils;
import com.alsatro.ajemag.andro.pdf.PdfManager;
import com.alsatro.ajemag.andro.signal.SignalFactory;
import com.alsatro.ajemag.andro.utils.ActivityLifecycleService;
import com.alsatro.ajemag.andro.utils.BitmapUtils;
import com.alsatro.ajemag.andro.utils.MediaUtils;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as the binding, the provider and the members injector for OverlayFactory, so one instance
 * can both create a factory and fill one made elsewhere.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory>
    implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {
  /**
   * Each field holds the graph's binding for the OverlayFactory field of the same name; it is
   * assigned in attach and read in injectMembers.
   */
  private Binding<ActivityLifecycleService> _activityLifecycleService;
  private Binding<OverlayBindingActionService> _bindingService;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<BitmapUtils> _bitmapUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<FolioViewUtils> _folioViewUtils;
  private Binding<InstantViewingUtils> _instantViewingUtils;
  private Binding<MediaPlaybackManager> _mediaManager;
  private Binding<MediaUtils> _mediaUtils;
  private Binding<PdfManager> _pdfManager;
  private Binding<RendererFactory> _rendererFactory;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ThreadUtils> _threadUtils;

  public OverlayFactory$$InjectAdapter() {
    // The first key is used when an OverlayFactory is requested and the second for members
    // injection. The true flag registers the binding as a singleton, matching @Singleton on
    // OverlayFactory.
    super("com.alsatro.ajemag.andro.content.overlays.OverlayFactory", "members/com.alsatro.ajemag.andro.content.overlays.OverlayFactory", true, OverlayFactory.class);
  }

  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request names the dependency by its fully qualified class name and records
    // OverlayFactory as the requester. The casts are unchecked because requestBinding returns an
    // untyped Binding, hence the suppression above.
    _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.alsatro.ajemag.andro.content.RendererFactory", OverlayFactory.class);
    _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.controller.FolioViewUtils", OverlayFactory.class);
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.alsatro.ajemag.andro.image.BitmapFactory", OverlayFactory.class);
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.alsatro.ajemag.andro.pdf.PdfManager", OverlayFactory.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.model.FolioViewModel", OverlayFactory.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils", OverlayFactory.class);
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.alsatro.ajemag.andro.signal.SignalFactory", OverlayFactory.class);
    _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.alsatro.ajemag.andro.utils.ActivityLifecycleService", OverlayFactory.class);
    _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("com.alsatro.ajemag.andro.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
    _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.BitmapUtils", OverlayFactory.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
    _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.alsatro.ajemag.andro.content.MediaPlaybackManager", OverlayFactory.class);
    _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.MediaUtils", OverlayFactory.class);
    _instantViewingUtils = (Binding<InstantViewingUtils>) linker.requestBinding("com.alsatro.ajemag.andro.instantviewing.InstantViewingUtils", OverlayFactory.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All fourteen bindings go into the members-injection set and none into getBindings, because
    // the object is built with its no-argument constructor and every dependency arrives by field
    // injection.
    injectMembersBindings.add(_rendererFactory);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_folioViewModel);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_activityLifecycleService);
    injectMembersBindings.add(_bindingService);
    injectMembersBindings.add(_bitmapUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_mediaManager);
    injectMembersBindings.add(_mediaUtils);
    injectMembersBindings.add(_instantViewingUtils);
  }
  
  @Override
  public OverlayFactory get() {
    // Construction and injection are split so that injectMembers can also fill a factory created
    // elsewhere. Calling this before attach fails, because the binding fields are still null.
    final OverlayFactory result = new OverlayFactory();
    injectMembers(result);
    return result;
  }
  
  @Override
  public void injectMembers(OverlayFactory object) {
    // Runs in the same order as attach, and no assignment depends on another. Any new @Inject
    // field on OverlayFactory needs its own binding field, request, dependency entry and
    // assignment here.
    object._rendererFactory = _rendererFactory.get();
    object._folioViewUtils = _folioViewUtils.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._pdfManager = _pdfManager.get();
    object._folioViewModel = _folioViewModel.get();
    object._threadUtils = _threadUtils.get();
    object._signalFactory = _signalFactory.get();
    object._activityLifecycleService = _activityLifecycleService.get();
    object._bindingService = _bindingService.get();
    object._bitmapUtils = _bitmapUtils.get();
    object._executor = _executor.get();
    object._mediaManager = _mediaManager.get();
    object._mediaUtils = _mediaUtils.get();
    object._instantViewingUtils = _instantViewingUtils.get();
  }
}
