/*
 * Holds the app-wide dependency graph. The constructor stores the application context module and
 * assigns one provider per binding. SwitchingProvider reads these fields back whenever it builds
 * an object, so every dependency comes from the same set of providers. Each field is paired with
 * an id that matches the group 0 case of SwitchingProvider building the type its readers cast it
 * to: prefsStore gets 2, and case 2 builds the ServerStore that readers cast prefsStore to. Child
 * builders for retained activity and service components get this instance as their parent, and
 * transportProber assembles a TransportProber from the context and two of these providers.
 */
package app.di;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import app.connect.TokenStore;
import app.connect.ConnectRepository;
import app.probe.TransportProber;
import app.retained.ActivityRetainedBuilder;
import app.service.ServiceComponentBuilderImpl;
import app.util.ProviderUtils;

import java.util.Collections;
import java.util.Set;

public final class AppComponentImpl extends SingletonComponentBase {
  /**
   * Self reference handed to the retained activity and service builders, so their bindings reach
   * this same graph.
   */
  public final AppComponentImpl appComponentImpl = this;

  /**
   * Source of the application Context and Application that SwitchingProvider passes to
   * constructors through the ApplicationContextModule factories.
   */
  public final ApplicationContextModule contextModule;

  /**
   * Every provider field here uses the raw Provider type, so the type it holds is known only from
   * the casts where it is read. For example, deviceInfo is cast to ServerRegistry, localeStore to
   * ConnectionStore, securityProvider to BypassResolver and secureStorage to ProbeResultStore.
   */
  public final dagger.internal.Provider prefsStore;

  public final dagger.internal.Provider deviceInfo;

  public final dagger.internal.Provider dnsResolver;

  public final dagger.internal.Provider httpClient;

  public final dagger.internal.Provider entitlementCache;

  public final dagger.internal.Provider dataStore;

  public final dagger.internal.Provider fingerprintProvider;

  public final dagger.internal.Provider sessionRevokedSignal;

  public final dagger.internal.Provider remoteConfigStore;

  public final dagger.internal.Provider apiRouter;

  public final dagger.internal.Provider localeStore;

  public final dagger.internal.Provider analyticsTracker;

  public final dagger.internal.Provider notificationHelper;

  public final dagger.internal.Provider connectRepository;

  public final dagger.internal.Provider encryptedStorage;

  public final dagger.internal.Provider cipherProvider;

  public final dagger.internal.Provider keyManager;

  public final dagger.internal.Provider securityProvider;

  public final dagger.internal.Provider secureStorage;

  public final dagger.internal.Provider networkMonitor;

  public final dagger.internal.Provider tokenStore;

  public final dagger.internal.Provider authTokenProvider;

  public final dagger.internal.Provider serverRepository;

  public final dagger.internal.Provider networkInfoProvider;

  public final dagger.internal.Provider appSettings;

  /**
   * Id 0 builds VpnConnectionManager, which the auth view model and app.home.HomeViewModel read
   * from this field.
   */
  public final dagger.internal.Provider appRepository;

  public final dagger.internal.Provider dataSyncManager;

  public final dagger.internal.Provider bypassPresetsRefresher;

  public final dagger.internal.Provider updateChecker;

  public final dagger.internal.Provider featureFlags;

  public final dagger.internal.Provider preferenceSync;

  public final dagger.internal.Provider simInfoProvider;

  public final dagger.internal.Provider ipInfoProvider;

  public final dagger.internal.Provider networkFetcher;

  public final dagger.internal.Provider playInfoProvider;

  public final dagger.internal.Provider networkInfo;

  public final dagger.internal.Provider localeInfo;

  public final dagger.internal.Provider storeInfo;

  /**
   * Id 31 reads the six providers simInfoProvider, ipInfoProvider, playInfoProvider, networkInfo,
   * localeInfo and storeInfo.
   */
  public final dagger.internal.Provider deviceSnapshot;

  public final dagger.internal.Provider appInfoProvider;

  public AppComponentImpl(
      ApplicationContextModule contextModuleParam) {
    // Stored first because most cases pass the context from this module, and get on any provider
    // reads it.
    this.contextModule = contextModuleParam;
    // The ids are not in ascending order, because each one pairs with the case that builds the
    // field's type; for example, apiRouter gets 4, the case building SomonApiClient. A get call
    // reads other fields of this component, so providers must not be asked for values until this
    // constructor has finished.
    this.prefsStore = ProviderUtils.scoped(this, 2);
    this.deviceInfo = ProviderUtils.scoped(this, 1);
    this.dnsResolver = ProviderUtils.scoped(this, 6);
    this.httpClient = ProviderUtils.scoped(this, 5);
    this.entitlementCache = ProviderUtils.scoped(this, 7);
    this.dataStore = ProviderUtils.scoped(this, 9);
    this.fingerprintProvider = ProviderUtils.scoped(this, 8);
    this.sessionRevokedSignal = ProviderUtils.scoped(this, 10);
    this.remoteConfigStore = ProviderUtils.scoped(this, 11);
    this.apiRouter = ProviderUtils.scoped(this, 4);
    this.localeStore = ProviderUtils.scoped(this, 12);
    this.analyticsTracker = ProviderUtils.scoped(this, 13);
    this.notificationHelper = ProviderUtils.scoped(this, 14);
    this.connectRepository = ProviderUtils.scoped(this, 3);
    this.encryptedStorage = ProviderUtils.scoped(this, 17);
    this.cipherProvider = ProviderUtils.scoped(this, 18);
    this.keyManager = ProviderUtils.scoped(this, 16);
    this.securityProvider = ProviderUtils.scoped(this, 15);
    this.secureStorage = ProviderUtils.scoped(this, 19);
    this.networkMonitor = ProviderUtils.scoped(this, 20);
    this.tokenStore = ProviderUtils.scoped(this, 22);
    this.authTokenProvider = ProviderUtils.scoped(this, 21);
    this.serverRepository = ProviderUtils.scoped(this, 23);
    this.networkInfoProvider = ProviderUtils.scoped(this, 24);
    this.appSettings = ProviderUtils.scoped(this, 25);
    // These bindings pass a group 0 SwitchingProvider whose id is the case number through
    // l4.a_2.a.
    this.appRepository = l4.a_2.a(new SwitchingProvider(this, 0, 0));
    this.dataSyncManager = l4.a_2.a(new SwitchingProvider(this, 26, 0));
    this.bypassPresetsRefresher = l4.a_2.a(new SwitchingProvider(this, 27, 0));
    this.updateChecker = l4.a_2.a(new SwitchingProvider(this, 28, 0));
    this.featureFlags = l4.a_2.a(new SwitchingProvider(this, 29, 0));
    this.preferenceSync = l4.a_2.a(new SwitchingProvider(this, 30, 0));
    this.simInfoProvider = l4.a_2.a(new SwitchingProvider(this, 32, 0));
    this.ipInfoProvider = l4.a_2.a(new SwitchingProvider(this, 33, 0));
    this.networkFetcher = l4.a_2.a(new SwitchingProvider(this, 35, 0));
    this.playInfoProvider = l4.a_2.a(new SwitchingProvider(this, 34, 0));
    this.networkInfo = l4.a_2.a(new SwitchingProvider(this, 36, 0));
    this.localeInfo = l4.a_2.a(new SwitchingProvider(this, 37, 0));
    this.storeInfo = l4.a_2.a(new SwitchingProvider(this, 38, 0));
    this.deviceSnapshot = l4.a_2.a(new SwitchingProvider(this, 31, 0));
    this.appInfoProvider = l4.a_2.a(new SwitchingProvider(this, 39, 0));
  }

  /**
   * Builds a new TransportProber on every call instead of reading a stored provider. Case 21 and
   * the settings view model both call it, so each gets its own instance.
   */
  public static TransportProber transportProber(AppComponentImpl component) {
    return new TransportProber(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule), (ConnectRepository) component.connectRepository.get(), (TokenStore) component.tokenStore.get());
  }

  @Override
  public final Set<Boolean> getDisableFragmentGetContextFix() {
    return Collections.<Boolean>emptySet();
  }

  @Override
  public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call returns a new builder whose component field is set directly rather than through a
    // constructor.
    AppComponentImpl component = this.appComponentImpl;
    ActivityRetainedBuilder builder = new ActivityRetainedBuilder();
    builder.component = component;
    return builder;
  }

  @Override
  public final ServiceComponentBuilder serviceComponentBuilder() {
    // Each call returns a new service builder parented to this component.
    return new ServiceComponentBuilderImpl(appComponentImpl);
  }
}
