package app.di;

import app.bypass.BypassPresetsRefresher;
import app.connect.AuthStore;
import app.connect.ConnectionController;
import app.connect.DataSyncManager;
import app.entitlement.EntitlementCache;
import app.flags.FeatureFlags;
import app.update.ApkUpdater;

import com.drarirel.app.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Fills MainActivity's fields from the singleton component reached through the activity's
 * generated component.
 */
public final class MainActivityInjector implements e.b_2 {
  public final MainActivity activity;

  public MainActivityInjector(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a(c.m_2 source) {
    MainActivity target = activity;
    // Members are injected only once.
    if (!target.injected) {
      target.injected = true;
      // Assumes the component is an ActivityComponentImpl. Any other implementation throws
      // ClassCastException.
      ActivityScopeComponent component = (ActivityScopeComponent) target.generatedComponent();
      MainActivity instance = (MainActivity) UnsafeCasts.unsafeCast(target);
      SingletonComponentImpl singletonImpl = ((ActivityComponentImpl) component).singletonImpl;
      // The flag is already set, so a failing get leaves the activity marked injected with the
      // later fields still null.
      instance.connectionController = (ConnectionController) singletonImpl.connectionControllerProvider.get();
      instance.bypassPresetsRefresher = (BypassPresetsRefresher) singletonImpl.bypassPresetsRefresherProvider.get();
      instance.tokenStore = (AuthStore) singletonImpl.authStoreProvider.get();
      instance.entitlementCache = (EntitlementCache) singletonImpl.entitlementCacheProvider.get();
      instance.featureFlags = (FeatureFlags) singletonImpl.featureFlagsProvider.get();
      instance.apkUpdater = (ApkUpdater) singletonImpl.apkUpdaterProvider.get();
      instance.dataSyncManager = (DataSyncManager) singletonImpl.dataSyncManagerProvider.get();
    }
  }
}
