/*
 * Dagger binding that builds DpsWebViewClient and fills its NetworkUtils and NavigationController
 * fields. The linker calls attach first to resolve both dependency bindings, and getDependencies
 * reports them as member-injection dependencies. Then get or injectMembers copies each binding's
 * current value into the target's fields. attach must therefore run before either of those. The
 * false flag marks this binding as not a singleton, so each get returns a new client.
 */
package com.alsatro.ajemag.andro.webview;

import com.alsatro.ajemag.andro.folioview.controller.NavigationController;
import com.alsatro.ajemag.andro.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class DpsWebViewClient$$InjectAdapter extends Binding<DpsWebViewClient> implements MembersInjector<DpsWebViewClient>, Provider<DpsWebViewClient> {
  private Binding<NetworkUtils> _networkUtils;
  private Binding<NavigationController> _navigationController;

  public DpsWebViewClient$$InjectAdapter() {
    super("com.alsatro.ajemag.andro.webview.DpsWebViewClient", "members/com.alsatro.ajemag.andro.webview.DpsWebViewClient", false, DpsWebViewClient.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.alsatro.ajemag.andro.utils.NetworkUtils", DpsWebViewClient.class);
    _navigationController = (Binding<NavigationController>) linker.requestBinding("com.alsatro.ajemag.andro.folioview.controller.NavigationController", DpsWebViewClient.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_navigationController);
  }

  @Override
  public DpsWebViewClient get() {
    DpsWebViewClient result = new DpsWebViewClient();
    // Fields are assigned here after construction; the client's constructor has already injected
    // the same fields through the application graph.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DpsWebViewClient object) {
    object._networkUtils = _networkUtils.get();
    object._navigationController = _navigationController.get();
  }
}
