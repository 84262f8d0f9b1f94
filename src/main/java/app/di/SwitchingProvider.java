/*
 * Builds the objects of the dependency graph on demand. Group 0, with ids 0 to 39, creates the
 * app-wide services that AppComponentImpl's provider fields are keyed to; other groups create the
 * nine view models, with ids 0 to 8. Each case gets its dependencies by calling get on the
 * component's provider fields, so asking for one object can build a chain of others first. For
 * example, apiRouter (case 4) reads httpClient (case 5), which reads dnsResolver (case 6). Any
 * Throwable raised during construction leaves get unchanged through sneakyThrow, including a
 * checked UnknownHostException from dohBootstrapHosts and the AssertionError for an unknown id.
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.api.SomonApiClient;
import app.api.EntitlementCache;
import app.api.FingerprintProvider;
import app.api.SessionRevokedSignal;
import app.common.ApiDomains;
import app.connect.AuthStore;
import app.connect.ConnectionFlows;
import app.connect.ConnectionStore;
import app.connect.DataSyncManager;
import app.connect.EmergencyConfigLoader;
import app.connect.ProbeResultStore;
import app.connect.RemoteConfigStore;
import app.connect.ServerRegistry;
import app.connect.ServerRepository;
import app.connect.ServerStore;
import app.connect.TokenStore;
import app.connect.ConnectRepository;
import app.connect.VpnStateStore;
import app.bypass.BypassPresetsRefresher;
import app.bypass.BypassResolver;
import app.crypto.CipherProvider;
import app.crypto.EncryptedStorage;
import app.crypto.KeyManager;
import app.device.AppInfoProvider;
import app.device.DeviceSnapshot;
import app.device.IpInfoProvider;
import app.device.LocaleInfo;
import app.device.NetworkFetcher;
import app.device.NetworkInfo;
import app.device.NetworkInfoProvider;
import app.device.PlayInfoProvider;
import app.device.SimInfoProvider;
import app.device.StoreInfo;
import app.health.CarrierNameReader;
import app.health.VpnConnectionManager;
import app.identity.AppSetIdProvider;
import app.net.DohDns;
import app.net.RequestInterceptor;
import app.probe.AuthTokenProvider;
import app.sync.PreferenceSync;
import app.ui.auth.AuthViewModel;
import app.ui.home.HomeViewModel;
import app.ui.onboarding.OnboardingViewModel;
import app.ui.payment.PaymentViewModel;
import app.profile.ProfileViewModel;
import app.ui.settings.SettingsViewModel;
import app.welcome.WelcomeViewModel;
import app.update.ApkUpdater;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import subscription.SubscriptionViewModel;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.ArraysKt;

/**
 * It keeps no state beyond its three final fields and stores no result, so each get call
 * constructs a fresh object; any reuse depends on whatever holds this provider.
 */
public final class SwitchingProvider implements dagger.internal.Provider {

    // 0 builds singleton bindings, any other value builds view models
    public final int group;
    /**
     * Graph whose provider fields supply each case's dependencies and whose context module
     * supplies Context and Application.
     */
    public final AppComponentImpl component;
    /**
     * Case number within the group. An id outside 0 to 39 for group 0, or outside 0 to 8 for other
     * groups, reaches a default branch and throws AssertionError.
     */
    public final int id;

    public SwitchingProvider(AppComponentImpl component, int id, int group) {
        this.group = group;
        this.component = component;
        this.id = id;
    }

    @Override
    public final Object get() {
      // Throwable is caught so that nothing is wrapped; callers see the original exception or
      // error type.
      try {
        switch (group) {
          case 0:
            return switch (id) {
                case 0 -> {
                  // VpnConnectionManager takes fourteen arguments in constructor parameter order,
                  // so the casts and their order must stay aligned when one is added. Building it
                  // also builds case 21, which makes a new TransportProber and through it
                  // ConnectRepository.
                  VpnConnectionManager manager = new VpnConnectionManager(
                          (ServerRegistry) component.deviceInfo.get(),
                          (ConnectRepository) component.connectRepository.get(),
                          (ConnectionStore) component.localeStore.get(),
                          (BypassResolver) component.securityProvider.get(),
                          (ServerStore) component.prefsStore.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          (RemoteConfigStore) component.remoteConfigStore.get(),
                          (ProbeResultStore) component.secureStorage.get(),
                          (CarrierNameReader) component.networkMonitor.get(),
                          (AuthTokenProvider) component.authTokenProvider.get(),
                          (ServerRepository) component.serverRepository.get(),
                          (NetworkInfoProvider) component.networkInfoProvider.get(),
                          (VpnStateStore) component.appSettings.get(),
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield manager;
                }
                case 1 -> {
                  // Reads ServerStore from prefsStore, the provider keyed to case 2.
                  ServerRegistry registry = new ServerRegistry(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (ServerStore) component.prefsStore.get());
                  yield registry;
                }
                case 2 -> {
                  ServerStore store = new ServerStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 3 -> {
                  // Needs the API client, so building it also builds cases 4, 5 and 6. Here
                  // dataStore is read as AuthStore, analyticsTracker as EmergencyConfigLoader and
                  // notificationHelper as AppSetIdProvider.
                  ConnectRepository repo = new ConnectRepository(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (SomonApiClient) component.apiRouter.get(),
                          (AuthStore) component.dataStore.get(),
                          (ServerStore) component.prefsStore.get(),
                          (ConnectionStore) component.localeStore.get(),
                          (EmergencyConfigLoader) component.analyticsTracker.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          (AppSetIdProvider) component.notificationHelper.get());
                  yield repo;
                }
                case 4 -> {
                  // All five dependencies are fetched before any domain property is read, so a
                  // failure while building the client or the DNS resolver surfaces first.
                  W4.u_2 httpClient = (W4.u_2) component.httpClient.get();
                  EntitlementCache entitlementCache = (EntitlementCache) component.entitlementCache.get();
                  FingerprintProvider fingerprintProvider = (FingerprintProvider) component.fingerprintProvider.get();
                  app.api.SessionRevokedSignal sessionRevokedSignal = (SessionRevokedSignal) component.sessionRevokedSignal.get();
                  RemoteConfigStore remoteCfg = (RemoteConfigStore) component.remoteConfigStore.get();
                  // The API addresses are settings (System properties) with the built-in values as defaults,
                  // so that runs and tests can point them at a local server.
                  String baseUrl = K4.g_2.A0(System.getProperty("drarirel.api.base", "https://primary-host.example/app"), '/');
                  // an empty or blank extra domain counts as absent
                  String extraDomain = K4.g_2.z0("").toString();
                  // A null here makes the ternary below pass p4.u_2.h instead of a list built from
                  // the extra domain.
                  if (K4.g_2.f0(extraDomain)) {
                    extraDomain = null;
                  }
                  // First merge: the optional extra domain combined with the entries K4.g_2.q0
                  // takes from the drarirel.api.domains property, whose default holds a single
                  // entry.
                  List base = ApiDomains.mergeExtraDomains(
                          extraDomain != null ? M1.u_2.H(extraDomain) : p4.u_2.h,
                          K4.g_2.q0(System.getProperty("drarirel.api.domains", "api1.primary-host.example:9443"), new char[]{','}));
                  // Matched against baseUrl with Set.contains, so only an exact string match,
                  // including scheme and port, keeps the base URL from being put first.
                  Set legacyBaseUrls = Z2.u0_2.V(new String[]{"https://api.mirror-host.example",
                          "https://api.mirror-host.example:9443", "https://cdn.mirror-host.example"});
                  // the base URL goes first unless it is already known, legacy or blank; remote fallbacks go last
                  List domains = ApiDomains.mergeExtraDomains(
                          !base.contains(baseUrl) && !legacyBaseUrls.contains(baseUrl) && !K4.g_2.f0(baseUrl)
                                  ? p4.m_2.q0(M1.u_2.H(baseUrl), base) : base,
                          RemoteConfigStore.parseDomains(remoteCfg.preferences.getString("fallback_api_domains", null)));
                  // The domain list is fixed at this point. fallback_api_domains is read from the
                  // remote config store's preferences when this case runs, so later changes to
                  // that key reach only a client built afterwards.
                  SomonApiClient client = new SomonApiClient(domains, httpClient, entitlementCache, fingerprintProvider,
                          sessionRevokedSignal);
                  yield client;
                }
                case 5 -> {
                  // The case 6 resolver, typed as okhttp3.Dns, is handed to the builder before the
                  // other settings.
                  okhttp3.Dns dns = (okhttp3.Dns) component.dnsResolver.get();
                  W4.t_2 builder = new W4.t_2();
                  builder.c(dns);
                  // okhttp3.ConnectionPool(1, 2, MINUTES) keeps at most one idle connection, for
                  // up to two minutes.
                  builder.b = new okhttp3.ConnectionPool(1, 2L, TimeUnit.MINUTES);
                  TimeUnit unit = TimeUnit.SECONDS;
                  // Each number passed together with unit from here on is a duration in seconds:
                  // 3, 4 and 10 through builder methods, and 4 through Y4.b_2.b.
                  builder.b(3L, unit);
                  builder.d(4L, unit);
                  builder.z = Y4.b_2.b(4L, unit);
                  builder.a(10L, unit);
                  builder.f = true;
                  okhttp3.Protocol http11 = okhttp3.Protocol.HTTP_1_1;
                  // The protocol list holds only HTTP_1_1, so every check below passes. It
                  // contains http/1.1, it lacks h2_prior_knowledge, HTTP_1_0 and null, and
                  // removing SPDY_3 leaves it unchanged. A protocol added here must still satisfy
                  // these checks, or construction throws IllegalArgumentException.
                  ArrayList protocols = p4.m_2.y0(M1.u_2.H(http11));
                  okhttp3.Protocol h2PriorKnowledge = okhttp3.Protocol.H2_PRIOR_KNOWLEDGE;
                  if (!protocols.contains(h2PriorKnowledge) && !protocols.contains(http11)) {
                    String message = "protocols must contain h2_prior_knowledge or http/1.1: " + protocols;
                    throw new IllegalArgumentException(message);
                  }
                  if (protocols.contains(h2PriorKnowledge) && protocols.size() > 1) {
                    String message = "protocols containing h2_prior_knowledge cannot use other protocols: "
                            + protocols;
                    throw new IllegalArgumentException(message);
                  }
                  if (protocols.contains(okhttp3.Protocol.HTTP_1_0)) {
                    String message = "protocols must not contain http/1.0: " + protocols;
                    throw new IllegalArgumentException(message);
                  }
                  if (protocols.contains(null)) {
                    throw new IllegalArgumentException("protocols must not contain null");
                  }
                  protocols.remove(okhttp3.Protocol.SPDY_3);
                  if (!protocols.equals(builder.s)) {
                    builder.B = null;
                  }
                  // Stored as an unmodifiable view, so the list cannot be changed through
                  // builder.s.
                  List unmodifiableProtocols = Collections.unmodifiableList(protocols);
                  builder.s = unmodifiableProtocols;
                  // The interceptor is added to the builder before the W4.u_2 is constructed from
                  // it.
                  RequestInterceptor interceptor = new RequestInterceptor(0);
                  builder.c.add(interceptor);
                  W4.u_2 client = new W4.u_2(builder);
                  yield client;
                }
                case 6 -> {
                  // The bootstrap client gets no custom DNS. The DoH client's builder is then
                  // obtained from it through bootstrapClient.a() and given a BootstrapDns of its
                  // own.
                  W4.t_2 bootstrapBuilder = new W4.t_2();
                  TimeUnit unit = TimeUnit.SECONDS;
                  bootstrapBuilder.b(4L, unit);
                  bootstrapBuilder.d(6L, unit);
                  W4.u_2 bootstrapClient = new W4.u_2(bootstrapBuilder);
                  W4.p_2 urlBuilder = new W4.p_2();
                  // The DoH endpoint is a literal address, so reaching it needs no name lookup.
                  // Otherwise resolving the resolver's own host would itself depend on DNS.
                  // The DoH endpoint and its bootstrap addresses are settings too (drarirel.doh.url,
                  // drarirel.doh.bootstrap), with the built-in values as defaults.
                  urlBuilder.d(null, System.getProperty("drarirel.doh.url", "https://8.8.8.8/dns-query"));
                  // When drarirel.doh.url is set, the URL built from it replaces the default both
                  // for the DoH client and for the name passed to BootstrapDns.
                  W4.q_2 dohUrl = urlBuilder.b();
                  // dohBootstrapHosts can throw UnknownHostException for an entry InetAddress
                  // cannot resolve. sneakyThrow carries that exception out of get unwrapped.
                  List bootstrapHosts = ArraysKt.toList(dohBootstrapHosts("8.8.8.8,8.8.4.4,1.1.1.1,9.9.9.9"));
                  W4.t_2 dohBuilder = bootstrapClient.a();
                  // okhttp3.dnsoverhttps.BootstrapDns answers only for the name given as its first
                  // argument, returning the bootstrap list, and fails lookups of any other name.
                  dohBuilder.c(new okhttp3.dnsoverhttps.BootstrapDns(dohUrl.d, bootstrapHosts));
                  W4.u_2 dohClient = new W4.u_2(dohBuilder);
                  X4.b_2 dnsOverHttps = new X4.b_2(dohClient, dohUrl, true);
                  // DohDns is what dnsResolver hands out and what case 5 reads as an okhttp3.Dns.
                  DohDns dohDns = new DohDns(dnsOverHttps.dns);
                  yield dohDns;
                }
                case 7 -> {
                  // Cases 7 to 14 build single objects from the application context. Case 8 also
                  // reads AuthStore from dataStore, and case 10 takes no arguments.
                  EntitlementCache cache = new EntitlementCache(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield cache;
                }
                case 8 -> {
                  FingerprintProvider fp = new FingerprintProvider(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (AuthStore) component.dataStore.get());
                  yield fp;
                }
                case 9 -> {
                  AuthStore store = new AuthStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 10 -> {
                  SessionRevokedSignal signal = new SessionRevokedSignal();
                  yield signal;
                }
                case 11 -> {
                  RemoteConfigStore store = new RemoteConfigStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 12 -> {
                  ConnectionStore store = new ConnectionStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 13 -> {
                  EmergencyConfigLoader loader = new EmergencyConfigLoader(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield loader;
                }
                case 14 -> {
                  AppSetIdProvider provider = new AppSetIdProvider(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield provider;
                }
                case 15 -> {
                  // Chain: BypassResolver (15) needs KeyManager (16), which needs EncryptedStorage
                  // (17) and CipherProvider (18).
                  BypassResolver resolver = new BypassResolver(
                          (KeyManager) component.keyManager.get());
                  yield resolver;
                }
                case 16 -> {
                  KeyManager keyManager = new KeyManager(
                          (EncryptedStorage) component.encryptedStorage.get(),
                          (CipherProvider) component.cipherProvider.get());
                  yield keyManager;
                }
                case 17 -> {
                  EncryptedStorage storage = new EncryptedStorage(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield storage;
                }
                case 18 -> {
                  CipherProvider cipher = new CipherProvider(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield cipher;
                }
                case 19 -> {
                  ProbeResultStore store = new ProbeResultStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 20 -> {
                  CarrierNameReader reader = new CarrierNameReader(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield reader;
                }
                case 21 -> {
                  // The TransportProber comes from AppComponentImpl.transportProber, so each
                  // AuthTokenProvider built here gets a new one that reads connectRepository and
                  // tokenStore.
                  AuthTokenProvider provider = new AuthTokenProvider(
                          AppComponentImpl.transportProber(component),
                          (ProbeResultStore) component.secureStorage.get());
                  yield provider;
                }
                case 22 -> {
                  TokenStore store = new TokenStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 23 -> {
                  ServerRepository repo = new ServerRepository(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield repo;
                }
                case 24 -> {
                  // Depends on the API client of case 4 and on ServerRepository of case 23, so
                  // getting it can build both chains.
                  NetworkInfoProvider provider = new NetworkInfoProvider(
                          (SomonApiClient) component.apiRouter.get(),
                          (AuthStore) component.dataStore.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (ServerRepository) component.serverRepository.get());
                  yield provider;
                }
                case 25 -> {
                  VpnStateStore store = new VpnStateStore(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule));
                  yield store;
                }
                case 26 -> {
                  DataSyncManager manager = new DataSyncManager(
                          (SomonApiClient) component.apiRouter.get(),
                          (RemoteConfigStore) component.remoteConfigStore.get());
                  yield manager;
                }
                case 27 -> {
                  BypassPresetsRefresher refresher = new BypassPresetsRefresher(
                          (SomonApiClient) component.apiRouter.get(),
                          (EncryptedStorage) component.encryptedStorage.get());
                  yield refresher;
                }
                case 28 -> {
                  // Uses the case 5 client directly instead of going through the API client.
                  ApkUpdater updater = new ApkUpdater(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (W4.u_2) component.httpClient.get(),
                          (RemoteConfigStore) component.remoteConfigStore.get());
                  yield updater;
                }
                case 29 -> {
                  // Takes no arguments. featureFlags hands it out, and app.home.HomeViewModel
                  // casts it back to ConnectionFlows.
                  ConnectionFlows flows = new ConnectionFlows();
                  yield flows;
                }
                case 30 -> {
                  PreferenceSync sync = new PreferenceSync(ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (SomonApiClient) component.apiRouter.get());
                  yield sync;
                }
                case 31 -> {
                  // Reads six providers. PlayInfoProvider (34) in turn reads NetworkFetcher (35),
                  // so building this snapshot builds cases 32 to 38.
                  DeviceSnapshot snapshot = new DeviceSnapshot((SimInfoProvider) component.simInfoProvider.get(),
                          (IpInfoProvider) component.ipInfoProvider.get(),
                          (PlayInfoProvider) component.playInfoProvider.get(),
                          (NetworkInfo) component.networkInfo.get(),
                          (LocaleInfo) component.localeInfo.get(),
                          (StoreInfo) component.storeInfo.get());
                  yield snapshot;
                }
                case 32 -> {
                  Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
                  SimInfoProvider provider = new SimInfoProvider(context);
                  yield provider;
                }
                case 33 -> {
                  IpInfoProvider provider = new IpInfoProvider((EntitlementCache) component.entitlementCache.get());
                  yield provider;
                }
                case 34 -> {
                  PlayInfoProvider provider = new PlayInfoProvider((NetworkFetcher) component.networkFetcher.get());
                  yield provider;
                }
                case 35 -> {
                  Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
                  NetworkFetcher fetcher = new NetworkFetcher(context);
                  yield fetcher;
                }
                case 36 -> {
                  Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
                  NetworkInfo info = new NetworkInfo(context);
                  yield info;
                }
                case 37 -> {
                  LocaleInfo info = new LocaleInfo();
                  yield info;
                }
                case 38 -> {
                  Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
                  StoreInfo info = new StoreInfo(context);
                  yield info;
                }
                case 39 -> {
                  Context context = ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule);
                  AppInfoProvider info = new AppInfoProvider(context);
                  yield info;
                }
                // An unknown id fails at once with an AssertionError carrying the id, which the
                // catch rethrows unchanged.
                default -> throw new AssertionError(id);
            };

          default:
            // The switch yields a ViewModel, so any case added here must construct a ViewModel
            // subclass.
            ViewModel viewModel = switch (id) {
                case 0 -> {
                  // The ids follow the assignments in ViewModelComponentBuilderImpl: id 0 fills
                  // authViewModel with this AuthViewModel.
                  AuthViewModel authViewModel = new AuthViewModel((ServerRegistry) component.deviceInfo.get(),
                          (ConnectRepository) component.connectRepository.get(),
                          (VpnConnectionManager) component.appRepository.get());
                  yield authViewModel;
                }
                case 1 -> {
                  // This is app.ui.home.HomeViewModel. Case 2 builds the separate
                  // app.home.HomeViewModel, so the fully qualified name there keeps the two apart.
                  HomeViewModel homeViewModel = new HomeViewModel(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (EncryptedStorage) component.encryptedStorage.get(),
                          (CipherProvider) component.cipherProvider.get());
                  yield homeViewModel;
                }
                case 2 -> {
                  // Takes fifteen arguments, more than any other view model here, and ends with
                  // the Application from the context module rather than a Context.
                  app.home.HomeViewModel serverViewModel = new app.home.HomeViewModel((ConnectRepository) component.connectRepository.get(),
                          (ServerStore) component.prefsStore.get(),
                          (VpnStateStore) component.appSettings.get(),
                          (ServerRegistry) component.deviceInfo.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          (NetworkInfoProvider) component.networkInfoProvider.get(),
                          (VpnConnectionManager) component.appRepository.get(),
                          (ConnectionFlows) component.featureFlags.get(),
                          (ServerRepository) component.serverRepository.get(),
                          (PreferenceSync) component.preferenceSync.get(),
                          (RemoteConfigStore) component.remoteConfigStore.get(),
                          (ApkUpdater) component.updateChecker.get(),
                          (EncryptedStorage) component.encryptedStorage.get(),
                          (CipherProvider) component.cipherProvider.get(),
                          ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.contextModule));
                  yield serverViewModel;
                }
                case 3 -> {
                  OnboardingViewModel onboardingViewModel = new OnboardingViewModel(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (AuthStore) component.dataStore.get(),
                          (SomonApiClient) component.apiRouter.get(),
                          (NetworkInfoProvider) component.networkInfoProvider.get(),
                          (AppSetIdProvider) component.notificationHelper.get());
                  yield onboardingViewModel;
                }
                case 4 -> {
                  // Gets its own new TransportProber from transportProber, separate from the one
                  // inside AuthTokenProvider.
                  SettingsViewModel settingsViewModel = new SettingsViewModel((ProbeResultStore) component.secureStorage.get(),
                          AppComponentImpl.transportProber(component),
                          ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.contextModule));
                  yield settingsViewModel;
                }
                case 5 -> {
                  ProfileViewModel profileViewModel = new ProfileViewModel(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (AuthStore) component.dataStore.get(),
                          (SomonApiClient) component.apiRouter.get(),
                          (ServerRepository) component.serverRepository.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          (NetworkInfoProvider) component.networkInfoProvider.get());
                  yield profileViewModel;
                }
                case 6 -> {
                  PaymentViewModel paymentViewModel = new PaymentViewModel((AuthStore) component.dataStore.get(),
                          (SomonApiClient) component.apiRouter.get(),
                          (NetworkInfoProvider) component.networkInfoProvider.get(),
                          (EntitlementCache) component.entitlementCache.get());
                  yield paymentViewModel;
                }
                case 7 -> {
                  // Building this also builds the DeviceSnapshot of case 31 and the six device
                  // providers that case reads.
                  SubscriptionViewModel supportViewModel = new SubscriptionViewModel(
                          ApplicationContextModule_ProvideContextFactory.provideContext(component.contextModule),
                          (NetworkInfoProvider) component.networkInfoProvider.get(),
                          (EntitlementCache) component.entitlementCache.get(),
                          (SomonApiClient) component.apiRouter.get(),
                          (AuthStore) component.dataStore.get(),
                          (DeviceSnapshot) component.deviceSnapshot.get(),
                          (AppInfoProvider) component.appInfoProvider.get(),
                          (RemoteConfigStore) component.remoteConfigStore.get());
                  yield supportViewModel;
                }
                case 8 -> {
                  WelcomeViewModel vpnViewModel = new WelcomeViewModel((AuthStore) component.dataStore.get(),
                          (SomonApiClient) component.apiRouter.get(),
                          (AppSetIdProvider) component.notificationHelper.get());
                  yield vpnViewModel;
                }
                default -> throw new AssertionError(id);
            };
            return viewModel;
        }
      } catch (Throwable thrown) {
        // sneakyThrow always throws, so this throw statement is only there to satisfy the
        // compiler.
        throw sneakyThrow(thrown);
      }
    }

    /**
     * The DoH bootstrap addresses from the drarirel.doh.bootstrap setting (a comma list of literal
     * addresses), or the built-in list. Literal addresses are only parsed, never looked up.
     */
    static InetAddress[] dohBootstrapHosts(String defaults) throws java.net.UnknownHostException {
        // With the default list of four comma-separated entries, split gives four strings and the
        // array below has length four. trim strips any spaces around an entry before it is parsed.
        String[] hosts = System.getProperty("drarirel.doh.bootstrap", defaults).split(",");
        InetAddress[] addresses = new InetAddress[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            // InetAddress.getByName parses a literal address without a lookup but resolves any
            // other text, which can throw UnknownHostException. That ends the loop, and no partial
            // array is returned.
            addresses[i] = InetAddress.getByName(hosts[i].trim());
        }
        return addresses;
    }

    // rethrows checked exceptions such as UnknownHostException without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is. At the
        // call in get, T is inferred as RuntimeException, so get needs no throws clause.
        throw (T) thrown;
    }
}
