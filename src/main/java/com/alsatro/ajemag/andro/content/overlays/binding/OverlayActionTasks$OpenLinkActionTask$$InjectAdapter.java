/*
 * Injects the six collaborators that OpenLinkActionTask declares with @Inject, using Dagger's
 * runtime linker. The Linker calls attach first, and it resolves one binding per dependency, keyed
 * by fully qualified class name. getDependencies reports those same six bindings so the graph can
 * be linked and checked. injectMembers then takes one instance from each binding and assigns it to
 * the matching package-private field. Until attach has run, every binding field is null.
 */
package com.alsatro.ajemag.andro.content.overlays.binding;

import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.folioview.model.FolioViewModel;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;
import com.alsatro.ajemag.andro.utils.FileUtils;
import com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask>}
 * implementation which satisfies Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the OverlayActionTasks$OpenLinkActionTask type.
 * </ul>
 */
public final class OverlayActionTasks$OpenLinkActionTask$$InjectAdapter extends Binding<OverlayActionTasks.OpenLinkActionTask> implements MembersInjector<OverlayActionTasks.OpenLinkActionTask> {
  private Binding<NavigationController> _navigationController;
  private Binding<TrackerService> _trackerService;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<FileUtils> _fileUtils;
  private Binding<FolioViewModel> _folioViewModel;
  private Binding<ThreadUtils> _threadUtils;

  public OverlayActionTasks$OpenLinkActionTask$$InjectAdapter() {
    // The null provide key means this binding only fills in instances created elsewhere and never
    // constructs one; the members key names the injected type, and false marks it as
    // non-singleton.
    super(null, "members/com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks$OpenLinkActionTask", false, OverlayActionTasks.OpenLinkActionTask.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the key under which that type is bound in the graph; the class
    // argument names the requester for the linker's error reports.
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.controller.NavigationController", OverlayActionTasks.OpenLinkActionTask.class);
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.alsatro.ajemag.andro.analytics.TrackerService", OverlayActionTasks.OpenLinkActionTask.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.alsatro.ajemag.andro.utils.ExternalIntentHandler", OverlayActionTasks.OpenLinkActionTask.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.FileUtils", OverlayActionTasks.OpenLinkActionTask.class);
    _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.model.FolioViewModel", OverlayActionTasks.OpenLinkActionTask.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.ThreadUtils", OverlayActionTasks.OpenLinkActionTask.class);
  }

  /**
   * Used internally retrieve a list of all of the direct dependencies of
   * the injectable class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    // These must be the same bindings that injectMembers reads, so the graph knows every
    // dependency it has to link before injection.
    dependencies.add(_navigationController);
    dependencies.add(_trackerService);
    dependencies.add(_externalIntentHandler);
    dependencies.add(_fileUtils);
    dependencies.add(_folioViewModel);
    dependencies.add(_threadUtils);
  }

  /**
   * Used internally to inject fields (directly or indirectly via method injection).
   */
  @Override
  public void injectMembers(OverlayActionTasks.OpenLinkActionTask object) {
    // The task's fields are package-private, so this adapter in the same package can assign them
    // directly; each get() yields whatever instance the bound provider supplies.
    object._navigationController = _navigationController.get();
    object._trackerService = _trackerService.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._fileUtils = _fileUtils.get();
    object._folioViewModel = _folioViewModel.get();
    object._threadUtils = _threadUtils.get();
  }
}
