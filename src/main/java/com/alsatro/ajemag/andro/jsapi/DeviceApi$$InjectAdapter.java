/*
 * Dagger binding that builds the singleton DeviceApi from DeviceUtils, NetworkUtils and
 * PurchasingServiceFactory bindings, then applies the members binding of JsApiService. attach must
 * run first, because getDependencies and get both read the binding fields it sets. getDependencies
 * splits the graph into the three construction dependencies and the one member-injection
 * dependency on the superclass.
 */
package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.purchasing.PurchasingServiceFactory;
import com.alsatro.ajemag.andro.utils.DeviceUtils;
import com.alsatro.ajemag.andro.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} inject adapter for {@code DeviceApi}.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    // The true flag keeps one instance for the graph, matching the class annotation.
    super("com.alsatro.ajemag.andro.jsapi.DeviceApi", "members/com.alsatro.ajemag.andro.jsapi.DeviceApi", true, DeviceApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("com.alsatro.ajemag.andro.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // Requests the superclass members binding, so its injected fields are set on DeviceApi too.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.alsatro.ajemag.andro.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    // Constructor arguments follow the declared order; member injection runs on the new instance
    // before it is returned.
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    supertype.injectMembers(object);
  }

}
