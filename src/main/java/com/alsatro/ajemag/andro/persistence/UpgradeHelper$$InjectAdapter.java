/*
 * Lets the dependency-injection framework create and fill an UpgradeHelper. attach resolves the
 * four collaborator bindings through the Linker. get builds a helper with its no-argument
 * constructor and hands it to injectMembers, which copies each binding's current value into the
 * matching field. attach must run before get or injectMembers, because until then the binding
 * fields are null.
 */
package com.alsatro.ajemag.andro.persistence;

import com.alsatro.ajemag.andro.entitlement.EntitlementService;
import com.alsatro.ajemag.andro.utils.FileUtils;
import com.alsatro.ajemag.andro.utils.SharedPreferencesFactory;
import com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The first key serves provisioning and the second serves members injection; true marks the
    // binding as a singleton, matching the class's @Singleton.
    super("com.alsatro.ajemag.andro.persistence.UpgradeHelper", "members/com.alsatro.ajemag.andro.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>)linker.requestBinding("com.alsatro.ajemag.andro.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("com.alsatro.ajemag.andro.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>)linker.requestBinding("com.alsatro.ajemag.andro.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>)linker.requestBinding("com.alsatro.ajemag.andro.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public UpgradeHelper get() {
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    // Each binding's get() is called at injection time, so the fields receive whatever instances
    // the linked bindings supply at that moment.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
