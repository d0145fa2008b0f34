/*
 * Dagger member injector for DpsWebViewGestureListener. Its provide key is null, so it never
 * constructs instances and only fills existing ones. attach resolves the TrackerService binding
 * and the members binding of the OnGestureListener.SimpleOnGestureListener superclass.
 * injectMembers sets the tracker field and then delegates to the superclass binding, so inherited
 * @Inject fields are filled as well. attach must run before injectMembers.
 */
package com.alsatro.ajemag.andro.webview;

import com.alsatro.ajemag.andro.analytics.TrackerService;
import com.alsatro.ajemag.andro.folioview.gesture.OnGestureListener;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DpsWebViewGestureListener$$InjectAdapter extends Binding<DpsWebViewGestureListener> implements MembersInjector<DpsWebViewGestureListener> {
  private Binding<TrackerService> _trackerService;
  private Binding<OnGestureListener.SimpleOnGestureListener> supertype;

  public DpsWebViewGestureListener$$InjectAdapter() {
    super(null, "members/com.alsatro.ajemag.andro.webview.DpsWebViewGestureListener", false, DpsWebViewGestureListener.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _trackerService = (Binding<TrackerService>) linker.requestBinding("com.alsatro.ajemag.andro.analytics.TrackerService", DpsWebViewGestureListener.class);
    supertype = (Binding<OnGestureListener.SimpleOnGestureListener>) linker.requestBinding("members/com.alsatro.ajemag.andro.folioview.gesture.OnGestureListener$SimpleOnGestureListener", DpsWebViewGestureListener.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(DpsWebViewGestureListener object) {
    object._trackerService = _trackerService.get();
    supertype.injectMembers(object);
  }
}
