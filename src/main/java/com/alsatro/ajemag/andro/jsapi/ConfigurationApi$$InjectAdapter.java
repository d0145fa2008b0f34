/*
 * Dagger binding that creates ConfigurationApi from DeviceUtils and ExternalIntentHandler
 * bindings, then applies the members binding of JsApiService. attach resolves all three bindings
 * and must run before getDependencies or get, which read them. getDependencies lists the two
 * utilities as construction dependencies and the superclass as a member-injection dependency.
 */
package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} inject adapter for {@code ConfigurationApi}.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false flag means no shared instance: ConfigurationApi has no singleton annotation, so
    // the binding does not keep one instance.
    super("com.alsatro.ajemag.andro.jsapi.ConfigurationApi", "members/com.alsatro.ajemag.andro.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("com.alsatro.ajemag.andro.utils.ExternalIntentHandler", ConfigurationApi.class);
    // Members key of the superclass, so fields injected into JsApiService are filled on this
    // subclass as well.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.alsatro.ajemag.andro.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    // Arguments follow the constructor order: device utilities first, intent handler second.
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
