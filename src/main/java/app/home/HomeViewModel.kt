package app.home

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.EntitlementCache
import app.connect.ConnectRepository
import app.connect.ConnectionFlows
import app.connect.RemoteConfigStore
import app.connect.ServerRegistry
import app.connect.ServerRepository
import app.connect.ServerStore
import app.connect.VpnStateStore
import app.crypto.CipherProvider
import app.crypto.EncryptedStorage
import app.crypto.KeyManager
import app.device.NetworkInfoProvider
import app.health.ConnectionState
import app.health.DebugInfo
import app.health.HealthState
import app.health.VpnConnectionManager
import app.health.VpnProtocol
import app.health.WatchdogChecking
import app.health.WatchdogEvent
import app.health.WatchdogHealthy
import app.health.WatchdogIdle
import app.health.WatchdogRerouting
import app.info.InfoState
import app.model.ServerEntry
import app.sync.PreferenceSync
import app.update.ApkUpdater
import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.SmartConnectEngine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The home screen's view model (SwitchingProvider view model id 2): the connection state, the
 * server list, the banner and the battery warning, and the connect, cancel, disconnect and
 * reconnect actions. Its pieces live beside it in app/home (ConnectFlow, DisconnectFlow,
 * DisconnectWaiter, the collectors and combiners, HomeStateObserver).
 */
class HomeViewModel(
    @JvmField val configRepo: ConnectRepository,
    @JvmField val serverStore: ServerStore,
    @JvmField val vpnStateStore: VpnStateStore,
    @JvmField val registry: ServerRegistry,
    @JvmField val entitlementCache: EntitlementCache,
    @JvmField val subscriptionRepository: NetworkInfoProvider,
    @JvmField val connectionManager: VpnConnectionManager,
    @JvmField val connectionFlows: ConnectionFlows,
    @JvmField val repository: ServerRepository,
    @JvmField val bannerRepository: PreferenceSync,
    @JvmField val remoteConfigStore: RemoteConfigStore,
    @JvmField val apkUpdater: ApkUpdater,
    @JvmField val encryptedStorage: EncryptedStorage,
    @JvmField val cipherProvider: CipherProvider,
    application: Application,
) : ViewModel() {

    @JvmField val appContext: Context = application

    /** The connect engine that VpnConnectionManager owns. */
    val engine: SmartConnectEngine get() = connectionManager.smartConnectEngine

    // ── State read and written by the Java pieces (HomeStateObserver, ActionRunnable, UiLambda,
    //    DispatchedAction): P4.Y_2 is the MutableStateFlow they call i/j on.

    /** True while the hostname of a new connection is being looked up. */
    @JvmField val isChecking = P4.Y_2(MutableStateFlow(false))

    /** The hostname of the connected tunnel, shown as the status subtitle; null when unknown. */
    @JvmField val pendingSelection = P4.Y_2<String?>(MutableStateFlow(null))

    /** The string resource of the status message under the connect button, or null. */
    @JvmField val statusMessageRes = P4.Y_2<Int?>(MutableStateFlow(null))

    /** Text that replaces the status title (watchdog messages), or null. */
    @JvmField val serverSelectionState = P4.Y_2<String?>(MutableStateFlow(null))

    /** True when the screen is locked on the paywall. */
    @JvmField val isLocked = P4.Y_2(MutableStateFlow(!entitlementCache.hasAccess()))

    @JvmField val batteryState = P4.Y_2(MutableStateFlow(readBatteryState()))

    /** The running foreground retry after a failure (HomeStateObserver kind 4). */
    @JvmField var reconnectJob: M4.h0_2? = null

    /** Foreground retries made since the last non-failed state. */
    @JvmField var attemptCounter: Int = 0

    // ── State used by the Kotlin pieces.

    val isConnecting = MutableStateFlow(false)
    val isRefreshing = MutableStateFlow(false)
    val servers = MutableStateFlow<List<ServerEntry>>(serverStore.loadServers() as List<ServerEntry>)
    val selectedServerId = MutableStateFlow<String?>(serverStore.getSelectedServerId())

    /** The transport stored with the selected server, passed as the forced protocol name. */
    val selectedTransport = MutableStateFlow<String?>(serverStore.getSelectedTransport())
    /** The auto-reconnect preference: a failure is retried only while it is on. */
    val shouldRetryOnFailurePreference: StateFlow<Boolean> = repository.autoReconnectState
    val assignedIp = MutableStateFlow<String?>(null)
    val currentEntitlementState = MutableStateFlow(EntitlementSnapshot())

    /** The banner on screen (BannerUpdater publishes it). */
    val shownBanner = MutableStateFlow<BannerUi?>(null)

    /** True while a foreground retry waits to reconnect; the screen then shows Reconnecting. */
    val retryInFlight = MutableStateFlow(false)

    /** Set by showUpsellScreen; the screen opens the subscription screen and clears it. */
    val upsellRequested = MutableStateFlow(false)

    internal val _remoteConfig = MutableStateFlow<Any?>(remoteConfigStore.config.value)
    internal val _activeRoutes = MutableStateFlow<List<String>>(emptyList())
    internal val _selectedServer = MutableStateFlow<ServerEntry?>(null)

    /** Routes of the running tunnel; ConnectionStateObserver warns when a connected tunnel has none. */
    val routeCount: StateFlow<Int> = _activeRoutes.map { it.size }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /** Elapsed-realtime of the last connect tap; taps closer than TAP_INTERVAL_MS are ignored. */
    var lastTapMs: Long = 0L

    /** Id of the banner last shown (logged once per id). */
    var lastBannerId: Long? = null

    private var connectJob: Job? = null

    /** The package names of the stored bypass list, read again each time a list is stored. */
    val bypassPackages: StateFlow<List<String>> = KeyManager(encryptedStorage, cipherProvider).bypassPackagesFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Number of entries that bypass the tunnel: the stored bypass presets and the user's own
     * entries, counted once (the app keeps no own entries yet, so that set is empty).
     */
    @JvmField val bypassState: StateFlow<Int> =
        combine(
            bypassPackages,
            flowOf(emptySet<String>()),
            SharedItemCounter(3, null).asTransform<List<String>, Set<String>, Int>(),
        ).stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    /** The screen state: connection, message, health, countdown, battery warning, retry. */
    val uiState: StateFlow<HomeUiState> =
        combine(
            combine(
                combine(
                    DrariRelService.connectionState,
                    statusMessageRes,
                    DrariRelService.debugInfo,
                    DrariRelService.debugInfo.map { it.protocol ?: VpnProtocol.WireGuard },
                    isConnecting,
                    HomeStateCombiner(null).asTransform<ConnectionState, Int?, DebugInfo, VpnProtocol, Boolean, HomeUiState>(),
                ),
                connectionManager.tunnelWatchdog.healthState,
                connectionManager.tunnelWatchdog.probeLatency,
                connectionManager.tunnelWatchdog.lastCheckTime,
                connectionManager.reconnectCountdown,
                StatusCombineLambda(null).asTransform<HomeUiState, HealthState, Long?, Long, Int?, HomeUiState>(),
            ),
            batteryState,
            retryInFlight,
            BatteryStateLambda(4, null).asTransform<HomeUiState, BatteryOptimizationUiState, Boolean, HomeUiState>(),
        ).stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState(null, null, null, null, false, 31))

    /** The selected server (VpnConnectionManager.selectedServerFlow), or null for automatic selection. */
    val selectedServer: StateFlow<ServerEntry?> = _selectedServer

    /** True when no server is chosen (automatic selection): the server row then shows no country. */
    val automaticServer: StateFlow<Boolean> =
        selectedServer.map { it == null }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** The subscription shown in the info card. */
    val infoState: StateFlow<InfoState> =
        entitlementCache.state.map { InfoState(it.planCode, it.status, it.expiresAt, entitlementCache.hasAccess()) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, entitlementCache.state.value.let {
                InfoState(it.planCode, it.status, it.expiresAt, entitlementCache.hasAccess())
            })

    /** The tunnel health as watchdog events (HomeStateObserver kind 2). */
    private val watchdogEvents: Flow<WatchdogEvent> = connectionManager.tunnelWatchdog.healthState.map {
        when (it) {
            HealthState.Healthy -> WatchdogHealthy
            HealthState.Degraded -> WatchdogChecking
            HealthState.Dead -> WatchdogRerouting
            else -> WatchdogIdle
        }
    }

    init {
        val scope = viewModelScope
        scope.launch { listenConnectionState() }
        scope.launch { observeConnectionState() }
        scope.launch { watchConnectionState() }
        scope.launch { monitorStatus() }
        scope.launch { refreshRemoteConfig() }
        scope.launch { refreshRoutes() }
        scope.launch { refreshServerStream() }
        scope.launch { DrariRelService.connectionState.collect(HomeStateObserver(this@HomeViewModel, 0)) }
        scope.launch { DrariRelService.connectionState.collect(HomeStateObserver(this@HomeViewModel, 1)) }
        scope.launch { watchdogEvents.collect(HomeStateObserver(this@HomeViewModel, 2)) }
        scope.launch { entitlementCache.state.collect(HomeStateObserver(this@HomeViewModel, 3)) }
        scope.launch { DrariRelService.connectionState.collect(HomeStateObserver(this@HomeViewModel, 4)) }
        scope.launch { connectionManager.statusMessage.collect(HomeStateObserver(this@HomeViewModel, 5)) }
        scope.launch { ServerListRefresher(this@HomeViewModel).run() }
        scope.launch { updateBanner() }
    }

    /** Connects (ConnectFlow). Taps closer together than TAP_INTERVAL_MS and taps while a connect runs are ignored. */
    fun connect() {
        val now = SystemClock.elapsedRealtime()
        if (lastTapMs != 0L && now - lastTapMs < TAP_INTERVAL_MS) return
        lastTapMs = now
        if (isConnecting.value) return
        isConnecting.value = true
        connectionManager.connectInProgress = true
        statusMessageRes.value = null
        connectJob = viewModelScope.launch { ConnectFlow(this@HomeViewModel).run() }
    }

    /** Stops a running connect and the tunnel (DisconnectFlow). */
    fun disconnect() {
        connectJob?.cancel()
        connectJob = null
        viewModelScope.launch { DisconnectFlow(this@HomeViewModel).run() }
    }

    /** Disconnects, waits for Disconnected (at most 4 s) and connects again (DisconnectWaiter). */
    fun reconnect() {
        viewModelScope.launch { DisconnectWaiter(this@HomeViewModel).run() }
    }

    /** Asks the screen to open the subscription screen. */
    fun showUpsellScreen() {
        upsellRequested.value = true
    }

    /** Battery warning action: remembers the answer, opens the battery settings, hides the warning. */
    fun onBatteryWarningActionClicked() {
        vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply()
        com.drarirel.app.vpn.BatteryOptimizationHelper.launchBatterySettings(appContext)
        batteryState.value = BatteryOptimizationUiState.copy(batteryState.value, false, 14)
    }

    /** Battery warning dismissed: remembers the answer and hides the warning. */
    fun onBatteryWarningDismissed() {
        vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply()
        batteryState.value = BatteryOptimizationUiState.copy(batteryState.value, true, 6)
    }

    /** Loads the server list; forced loads run even while another load is running. */
    suspend fun refreshServers(force: Boolean) {
        if (!force && isRefreshing.value) return
        isRefreshing.value = true
        try {
            val list = configRepo.fetchServers()
            if (list.isNotEmpty()) {
                servers.value = list
                serverStore.saveServers(list)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("HomeViewModel", "Server list refresh failed: ${e.message}")
        } finally {
            isRefreshing.value = false
        }
    }

    /** The name of the server the tunnel is connected to (HostnameRefresher runs it on IO). */
    fun fetchHostname(): String? = DrariRelService.connectedServerName.value

    /** Chooses the banner to show (BannerUpdater). A failure leaves no banner. */
    suspend fun updateBanner() {
        try {
            BannerUpdater(this).run()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("HomeViewModel", "Banner update failed: ${e.message}")
        }
    }

    /** The banner's close button: the banner is not shown again. */
    fun dismissBanner(banner: BannerUi) {
        bannerRepository.dismiss(banner.banner.id)
        shownBanner.value = null
    }

    private fun readBatteryState(): BatteryOptimizationUiState {
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val ignoring = powerManager?.isIgnoringBatteryOptimizations(appContext.packageName) ?: true
        val handled = vpnStateStore.prefs.getBoolean("battery_primer_handled", false)
        val brand = Build.MANUFACTURER?.takeIf { it.isNotBlank() }?.replaceFirstChar { it.uppercaseChar() } ?: "Android"
        return BatteryOptimizationUiState(!ignoring && !handled, brand, ignoring, handled)
    }

    companion object {
        const val TAP_INTERVAL_MS = 1000L
    }
}

/**
 * Waits at most timeoutMs for block to turn false (a running refresh to finish); false when it is
 * still true after that.
 */
suspend fun withinMs(block: StateFlow<Boolean>, timeoutMs: Long): Boolean =
    withTimeoutOrNull(timeoutMs) { block.first { !it } } != null

/**
 * The server to force: the selected id when it is in the list (or the list is empty and cannot
 * say), else null for automatic selection.
 */
fun pickServerId(selectedId: String?, list: List<ServerEntry>): String? {
    if (selectedId == null) return null
    return if (list.isEmpty() || list.any { it.id == selectedId }) selectedId else null
}

/** The compiled suspend lambdas (u4.i_2) of this package as the suspend functions combine takes. */
@Suppress("UNCHECKED_CAST")
internal fun <A, B, C, D, E, R> HomeStateCombiner.asTransform(): suspend (A, B, C, D, E) -> R =
    this as suspend (A, B, C, D, E) -> R

@Suppress("UNCHECKED_CAST")
internal fun <A, B, C, D, E, R> StatusCombineLambda.asTransform(): suspend (A, B, C, D, E) -> R =
    this as suspend (A, B, C, D, E) -> R

@Suppress("UNCHECKED_CAST")
internal fun <A, B, C, R> BatteryStateLambda.asTransform(): suspend (A, B, C) -> R =
    this as suspend (A, B, C) -> R

@Suppress("UNCHECKED_CAST")
internal fun <A, B, R> SharedItemCounter.asTransform(): suspend (A, B) -> R =
    this as suspend (A, B) -> R
