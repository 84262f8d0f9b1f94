/*
 * Fills MainActivity's service fields from singleton providers once its context becomes available.
 * The activity's generated component is cast to the activity component implementation to reach the
 * singleton component, and each field takes that provider's instance.
 */
package app.di;

import app.api.EntitlementCache;
import app.api.SessionRevokedSignal;
import app.connect.AuthStore;
import app.connect.ConnectionFlows;
import app.connect.DataSyncManager;
import app.bypass.BypassPresetsRefresher;
import app.update.ApkUpdater;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.drarirel.app.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

public final class MainActivityInjector implements OnContextAvailableListener {
  public final MainActivity activity;

  public MainActivityInjector(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context source) {
    MainActivity target = activity;
    // Members are injected only once.
    if (!target.injected) {
      // The flag is set before the fields are filled, so a repeated callback skips the block even
      // if one of the gets below throws.
      target.injected = true;
      ActivityComponentInterface component = (ActivityComponentInterface) target.generatedComponent();
      MainActivity instance = (MainActivity) UnsafeCasts.unsafeCast(target);
      AppComponentImpl singletonImpl = ((ActivityComponentImpl) component).singletonImpl;
      instance.sessionRevokedSignal = (SessionRevokedSignal) singletonImpl.sessionRevokedSignal.get();
      instance.bypassPresetsRefresher = (BypassPresetsRefresher) singletonImpl.bypassPresetsRefresher.get();
      // Field and provider names differ here: tokenStore comes from dataStore, appIntentSignal
      // from featureFlags, and apkUpdater from updateChecker. Each cast fails if its provider
      // yields another type.
      instance.tokenStore = (AuthStore) singletonImpl.dataStore.get();
      instance.entitlementCache = (EntitlementCache) singletonImpl.entitlementCache.get();
      instance.appIntentSignal = (ConnectionFlows) singletonImpl.featureFlags.get();
      instance.apkUpdater = (ApkUpdater) singletonImpl.updateChecker.get();
      instance.dataSyncManager = (DataSyncManager) singletonImpl.dataSyncManager.get();
    }
  }
}
