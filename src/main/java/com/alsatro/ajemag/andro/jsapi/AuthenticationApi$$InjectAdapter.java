/*
 * Dagger binding that builds the singleton AuthenticationApi from an AuthenticationProvider
 * binding and then applies the member injection declared for JsApiService. attach fills both
 * binding fields, so it has to run before getDependencies or get. getDependencies reports the
 * provider as a construction dependency and the superclass binding as a member-injection
 * dependency.
 */
package com.alsatro.ajemag.andro.jsapi;

import com.alsatro.ajemag.andro.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} inject adapter for {@code AuthenticationApi}.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    // The true flag registers one shared instance, in line with the class annotation.
    super("com.alsatro.ajemag.andro.jsapi.AuthenticationApi", "members/com.alsatro.ajemag.andro.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.alsatro.ajemag.andro.auth.AuthenticationProvider", AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/com.alsatro.ajemag.andro.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  /**
   * Used internally to collect dependencies for the object graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    // Builds with the resolved provider, then injects superclass members before handing the
    // instance out.
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
