/*
 * Dagger binding that builds the singleton AnalyticsApi. attach resolves a TrackerService binding
 * and the members binding of JsApiService. get constructs the object with the tracker, then runs
 * the member injection inherited from JsApiService. attach must run before get or getDependencies,
 * because both read the fields it fills.
 */
package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} inject adapter for {@code AnalyticsApi}.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements MembersInjector<AnalyticsApi>, Provider<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    // Registers the provide key and the members key for AnalyticsApi; the true flag marks the
    // binding as a singleton, matching the class annotation.
    super("com.alsatro.ajemag.andro.jsapi.AnalyticsApi", "members/com.alsatro.ajemag.andro.jsapi.AnalyticsApi", true, AnalyticsApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("com.alsatro.ajemag.andro.analytics.TrackerService", AnalyticsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.alsatro.ajemag.andro.jsapi.JsApiService", AnalyticsApi.class, false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    // Constructor injection comes first, then field injection, so superclass fields are set before
    // the object is returned.
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}
