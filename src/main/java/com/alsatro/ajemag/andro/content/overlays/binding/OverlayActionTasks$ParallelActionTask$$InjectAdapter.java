package com.alsatro.ajemag.andro.content.overlays.binding;

import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding<com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks$ParallelActionTask>}
 * implementation which satisfies Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the OverlayActionTasks$ParallelActionTask type.
 * </ul>
 */
public final class OverlayActionTasks$ParallelActionTask$$InjectAdapter extends Binding<OverlayActionTasks.ParallelActionTask> implements MembersInjector<OverlayActionTasks.ParallelActionTask> {
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public OverlayActionTasks$ParallelActionTask$$InjectAdapter() {
    // Members-only binding: it injects fields into tasks built with new and never constructs them.
    super(null, "members/com.alsatro.ajemag.andro.content.overlays.binding.OverlayActionTasks$ParallelActionTask", false, OverlayActionTasks.ParallelActionTask.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key must be the fully qualified name of BackgroundExecutor.
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor", OverlayActionTasks.ParallelActionTask.class);
  }

  /**
   * Used internally retrieve a list of all of the direct dependencies of
   * the injectable class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> injectableBindings, Set<Binding<?>> dependencies) {
    dependencies.add(_backgroundExecutor);
  }

  /**
   * Used internally to inject fields (directly or indirectly via method injection).
   */
  @Override
  public void injectMembers(OverlayActionTasks.ParallelActionTask object) {
    // Called from the ParallelActionTask constructor, before any member task is created.
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
