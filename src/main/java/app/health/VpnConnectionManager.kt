/*
 * Runs the VPN tunnel's lifecycle. Before it launches a headless connect task, it checks the
 * connection state, the entitlement and the VPN permission. On disconnect it clears the keepalive
 * work, the persisted state and the watchdog, and it retries lost links a bounded number of times.
 * All background work runs on one IO supervisor scope, and the init block starts four long-lived
 * watcher jobs. connectJob, connectInProgress and reconnectAttempts are shared by connect,
 * scheduleReconnect and selfHeal, so a new retry is skipped while another is active. selfHeal
 * leaves Failed with a cooldown that doubles each time, and its counters are kept in
 * keepaliveConfig.
 */
package app.health

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.util.Log
import androidx.work.WorkManager
import app.api.EntitlementCache
import app.device.NetworkInfoProvider
import app.bypass.BypassResolver
import app.connect.ProbeResultStore
import app.connect.ProtocolOrder
import app.connect.RemoteConfigStore
import app.connect.ServerRegistry
import app.connect.ServerRepository
import app.connect.ServerStore
import app.connect.ConnectRepository
import app.connect.RegisteredServer
import app.connect.VpnStateStore
import app.connect.ConnectionStore
import app.keepalive.KeepaliveScheduler
import app.model.ServerEntry
import app.probe.AuthTokenProvider
import com.drarirel.app.R
import com.drarirel.app.vpn.ConnectionHealthChecker
import com.drarirel.app.vpn.SmartConnectEngine
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VpnConnectionManager(
    private val serverRegistry: ServerRegistry,
    internal val configRepo: ConnectRepository,
    internal val smartStore: ConnectionStore,
    bypassResolver: BypassResolver,
    internal val serverStore: ServerStore,
    internal val entitlementCache: EntitlementCache,
    remoteConfigStore: RemoteConfigStore,
    probeStore: ProbeResultStore,
    internal val carrierProvider: CarrierNameReader,
    probeOrchestrator: AuthTokenProvider,
    internal val notificationPrefs: ServerRepository,
    internal val subscriptionRepository: NetworkInfoProvider,
    internal val vpnStateStore: VpnStateStore,
    private val appContext: Context,
) {
    /**
     * SupervisorJob lets a failing child, such as one watcher task, end without cancelling its
     * siblings or the scope itself.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The engine is built once per manager and shares the same stores, probe providers and context
     * that were passed to this class.
     */
    val smartConnectEngine = SmartConnectEngine(serverRegistry, configRepo, ConnectionHealthChecker(), smartStore, appContext, bypassResolver, probeStore, carrierProvider, probeOrchestrator, remoteConfigStore, { true }, { false })

    /** The routes of the running tunnel (see SmartConnectEngine.activeRoutes); empty while it is not connected. */
    val activeRoutesFlow: Flow<List<String>> = DrariRelService.connectionState.map {
        // This runs once for each emission of connectionState, so the routes are read when
        // Connected arrives and are not read again until the state changes.
        if (it == ConnectionState.Connected) smartConnectEngine.activeRoutes() else emptyList()
    }

    /** The user's selected server in the cached list, read again whenever that store changes; null for automatic selection. */
    val selectedServerFlow: Flow<ServerEntry?> = callbackFlow {
        // A change to any key in that store triggers a reload. trySend is used because the
        // listener callback cannot suspend.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> trySend(Unit) }
        serverStore.prefs.registerOnSharedPreferenceChangeListener(listener)
        // This first send makes a new collector receive the current selection at once, before any
        // preference changes.
        send(Unit)
        // The listener is removed when the collector is cancelled, so the registration does not
        // outlive the collection.
        awaitClose { serverStore.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }.map { serverStore.getSelectedServerId()?.let { id -> serverStore.loadServers().filterIsInstance<ServerEntry>().firstOrNull { it.id == id } } }

    /**
     * networkAvailableFlow is one of the gates read by selfHeal, and monitoring is started in
     * init.
     */
    val networkMonitor = NetworkTransportMonitor(appContext)

    /**
     * The sampler supplies tunnel stats only while Connected and returns null in every other
     * state.
     */
    val tunnelWatchdog = VpnHealthMonitor(scope) {
        if (DrariRelService.connectionState.value == ConnectionState.Connected) smartConnectEngine.readActiveTunnelStats() else null
    }

    /**
     * scheduleReconnect compares this count with 3. disconnect, selfHeal and the give-up branch
     * reset it to 0.
     */
    @Volatile var reconnectAttempts: Int = 0
    /**
     * This holds the ReconnectTask launched by scheduleReconnect. disconnect cancels it and clears
     * the field.
     */
    internal var connectJob: Job? = null
    internal var monitorJob: Job? = null
    /**
     * This holds the headless connect task launched by connect(). connect cancels it before
     * relaunching, and stopByUser cancels it as well.
     */
    private var reconnectJob: Job? = null
    /**
     * When true, scheduleReconnect and selfHeal do nothing. stopByUser clears it.
     */
    @Volatile var connectInProgress = false

    /**
     * This holds the countdown in whole seconds, or null when no countdown is shown.
     */
    private val _reconnectCountdown = MutableStateFlow<Int?>(null)
    /**
     * The public fields expose the mutable flows themselves, so collectors can also write to them.
     */
    val reconnectCountdown: MutableStateFlow<Int?> = _reconnectCountdown
    private val _statusCountdown = MutableStateFlow<String?>(null)
    val statusCountdown: MutableStateFlow<String?> = _statusCountdown
    /**
     * The value is a string resource id, such as R.string.reconnect_failed.
     */
    private val _statusMessage = MutableStateFlow<Int?>(null)
    val statusMessage: MutableStateFlow<Int?> = _statusMessage
    @Volatile var lastActivityMillis: Long = 0L

    // a: base self-heal cooldown in ms, b: cap on how often the cooldown doubles
    internal val keepaliveConfig = SelfHealBackoff().apply {
        // With b = 4, the cooldown ranges from 15000 ms up to 15000 shl 4 = 240000 ms.
        a = 15000L
        b = 4
    }
    internal val keepaliveScheduler = KeepaliveScheduler(appContext)
    @Volatile internal var autoConnectEnabled = false
    private val _autoConnectFlag = MutableStateFlow(false)
    val autoConnectFlag: MutableStateFlow<Boolean> = _autoConnectFlag

    init {
        // The service keeps this instance in a static field, so it sees whichever manager was
        // constructed last.
        DrariRelService.connectionManager = this
        networkMonitor.startMonitoring()
        // The four watchers run in parallel for the scope's lifetime.
        scope.launch { NetworkWatchTask(this@VpnConnectionManager).run() }
        scope.launch { TransportWatchTask(this@VpnConnectionManager).run() }
        scope.launch { CollectEventsJob(this@VpnConnectionManager).run() }
        scope.launch { CollectStatusJob(this@VpnConnectionManager).run() }
    }

    // ────────────────────────────────────────────────────────────────────
    //  Lifecycle
    // ────────────────────────────────────────────────────────────────────

    fun connect(): ConnectOutcome {
        val current = DrariRelService.connectionState.value
        // Any active or pending state returns UNAVAILABLE, and every other state falls through.
        if (current == ConnectionState.Connected || current == ConnectionState.Connecting || current == ConnectionState.Reconnecting) {
            return ConnectOutcome.UNAVAILABLE
        }
        // A missing entitlement and a missing VPN consent both return REQUIRES_APP, so callers
        // cannot tell the two apart from the outcome.
        if (!entitlementCache.hasAccess()) {
            return ConnectOutcome.REQUIRES_APP
        }
        // VpnService.prepare returns an Intent while user consent is still needed, and null once
        // consent has been granted.
        return if (VpnService.prepare(appContext) != null) {
            ConnectOutcome.REQUIRES_APP
        } else {
            val debugInfo = DrariRelService._debugInfo
            // The previous error is cleared before the state becomes Connecting.
            debugInfo.value = debugInfo.value.copy(error = null)
            DrariRelService.setState(ConnectionState.Connecting)
            // Cancelling the earlier task leaves at most one connect() task running.
            reconnectJob?.cancel()
            reconnectJob = scope.launch { headlessConnectTask(this@VpnConnectionManager) }
            ConnectOutcome.STARTED
        }
    }

    /**
     * This method does not touch reconnectJob or connectInProgress. stopByUser clears those before
     * it calls here.
     */
    fun disconnect(reason: StopReason) {
        reconnectAttempts = 0
        connectJob?.cancel()
        connectJob = null
        _reconnectCountdown.value = null
        val keepalive = keepaliveConfig
        // Clearing the last heal time and the doubling count means the next selfHeal skips the
        // cooldown check.
        keepalive.d = null
        keepalive.c = 0
        // The first three stop reasons also clear the persisted connection details.
        when (reason.ordinal) {
            // The match is on StopReason's declaration order, so reordering its entries changes
            // which reasons clear the stored state.
            0, 1, 2 -> {
                vpnStateStore.prefs.edit().putBoolean("connected", false).remove("protocol").remove("server_id")
                    .remove("server_name").remove("connected_since").apply()
            }
            3, 4 -> { }
            else -> throw NoWhenBranchMatchedException()
        }
        // If WorkManager is not initialized, getInstance throws. That failure is logged here so
        // that tunnelWatchdog.stop still runs.
        runCatching {
            WorkManager.getInstance(keepaliveScheduler.context).cancelUniqueWork("somon_vpn_keepalive")
        }.onFailure { e -> Log.w("VpnKeepalive", "Keepalive cancel failed", e) }
        tunnelWatchdog.stop()
    }

    fun stopByUser() {
        reconnectJob?.cancel()
        reconnectJob = null
        connectInProgress = false
        disconnect(StopReason.UserStop)
        // The reset above is synchronous, and the surfacing work runs afterwards on the scope.
        scope.launch { surfaceDisconnectTask(this@VpnConnectionManager) }
    }

    // ────────────────────────────────────────────────────────────────────
    //  Reconnect scheduling
    // ────────────────────────────────────────────────────────────────────


    internal fun scheduleReconnect(reason: String, delayMillis: Long?) {
        // This guard stops a second attempt from starting while one is running or still pending.
        if ((connectJob?.isActive == true) || connectInProgress) {
            Log.i("VpnConnectionManager", "Skipping reconnect schedule while another connection attempt is active")
            return
        }
        // With reconnectAttempts at 3, this branch sets the state to Failed, posts the message and
        // resets the counter to 0, and no further task is launched.
        if (reconnectAttempts >= 3) {
            Log.w("VpnConnectionManager", "Max reconnect attempts (3) reached, giving up")
            DrariRelService.setState(ConnectionState.Failed)
            val debugInfo = DrariRelService._debugInfo
            debugInfo.value = debugInfo.value.copy(error = "Reconnect failed after 3 attempts")
            _statusMessage.value = R.string.reconnect_failed
            _reconnectCountdown.value = null
            reconnectAttempts = 0
            return
        }
        // selfHeal passes null for delayMillis. How a null delay is handled is up to
        // ReconnectTask.
        connectJob = scope.launch { ReconnectTask(this@VpnConnectionManager, delayMillis, reason).run() }
    }
    // ────────────────────────────────────────────────────────────────────
    //  Private helpers
    // ────────────────────────────────────────────────────────────────────


    internal suspend fun refreshServerList() {
        // The lists are refilled only when the registry has no online servers, from the local
        // cache first and then from a network fetch. A failed fetch gives null, so nothing is
        // saved. enrichServer runs in every case.
        if (serverRegistry.getOnlineServers().isEmpty()) {
            val cached = serverStore.loadServers()
            if (cached.isNotEmpty()) {
                serverRegistry.updateServers(cached)
            }

            if (serverRegistry.getOnlineServers().isEmpty()) {
                val servers = runCatching { configRepo.fetchServers() }.getOrNull()
                if (!servers.isNullOrEmpty()) {
                    serverStore.saveServers(servers)
                    serverRegistry.updateServers(servers)
                }
            }
        }
        enrichServer()
    }


    internal fun currentNetworkType(): NetworkType {
        run {
            // If there is no connectivity service, the result is OTHER. No active network gives
            // NONE, and missing capabilities give OTHER. Wi-Fi is checked before cellular, so a
            // network that reports both counts as WIFI.
            val cm = appContext.getSystemService("connectivity") as? ConnectivityManager
            if (cm == null) return NetworkType.OTHER
            val network = cm.activeNetwork ?: return NetworkType.NONE
            val caps = cm.getNetworkCapabilities(network) ?: return NetworkType.OTHER
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
                else -> NetworkType.OTHER
            }
        }
    }

    /** Adds probed protocols to the top server when it has no fallback order of its own yet. */
    suspend fun enrichServer() {
        // Only the first online server is considered. A fallbackOrder of more than one entry
        // counts as already enriched.
        val top = serverRegistry.getOnlineServers().firstOrNull() as RegisteredServer? ?: return
        if (top.fallbackOrder.size > 1) return
        // A failed probe gives an empty list, and fewer than two probed protocols cause an early
        // return.
        val probed = runCatching { configRepo.discoverServerProtocols(top.id) }.getOrNull() ?: emptyList()
        if (probed.size <= 1) return

        val serverId = top.id
        if (probed.size > 1) {
            val servers = (serverRegistry.loadServers() as List<RegisteredServer>).toMutableList()
            // The id is matched without regard to case in the full registry list, which can differ
            // from the online list.
            val index = servers.indexOfFirst { it.id.equals(serverId, ignoreCase = true) }
            if (index < 0) return
            val server = servers[index]
            // Probed protocols come first, then the existing ones, with duplicates removed. For
            // example, probed [a,b] and enabled [b] give merged [a,b], whose size 2 is above 1, so
            // the entry is saved. If every probed protocol is already enabled, the sizes are equal
            // and the method returns.
            val merged = (probed + (server.enabledProtocols as List<String>)).distinct()
            if (merged.size <= server.enabledProtocols.size) return
            // The updated entry replaces the old one at the same index, and then the whole list is
            // saved.
            servers[index] = RegisteredServer.copy(server, merged, ProtocolOrder.mergeUnique(probed, merged), null, 256)
            serverRegistry.saveServers(ArrayList(servers))
            Log.i("ServerRegistry", "Enriched $serverId via /vpn/bundle: order=$probed")
        }
    }

    internal fun selfHeal(reason: String) {
        val keepalive = keepaliveConfig
        val state = DrariRelService.connectionState.value
        val networkIsUp = networkMonitor.networkAvailableFlow.value
        val hasConfig = notificationPrefs.isEnabled()
        val connecting = connectJob?.isActive == true || connectInProgress
        val now = System.currentTimeMillis()
        // Self-heal runs only from Failed, with the ServerRepository flag enabled, the network up
        // and no attempt active.
        if (state != ConnectionState.Failed || !hasConfig || !networkIsUp || connecting) return
        val last = keepalive.d as Long?
        if (last != null) {
            // The cooldown is a shl min(c, b). c = 0 gives 15000 ms, c = 2 gives 60000 ms, and any
            // c of 4 or more gives 240000 ms. When d is null, this check is skipped.
            val elapsed = now - last
            val shift = if (keepalive.c > keepalive.b) keepalive.b else keepalive.c
            val cooldown = keepalive.a shl shift
            if (elapsed < cooldown) return
        }
        // The time is stamped and the count raised before scheduling. After the first heal, c = 1,
        // so the logged next cooldown is 30000 ms.
        keepalive.d = now
        keepalive.c++
        val attempts = keepaliveConfig
        val shift = if (attempts.c > attempts.b) attempts.b else attempts.c
        val cooldown = attempts.a shl shift
        Log.i("VpnConnectionManager", "Self-heal from Failed on $reason, next cooldown=${cooldown}ms")
        // This reset keeps the retry that follows from hitting the limit of 3 at once.
        reconnectAttempts = 0
        scheduleReconnect("self-heal after $reason", null)
    }

    internal suspend fun startCountdown(delayMs: Long) {
        if (delayMs <= 0L) {
            _reconnectCountdown.value = null
            return
        }
        var remaining = delayMs
        while (remaining > 0L) {
            // The remaining time is rounded up to whole seconds. A delay of 2500 ms shows 3, then
            // 2 after 1000 ms, then 1 after another 1000 ms, then null after the last 500 ms.
            val secs = ((remaining + 999L) / 1000L).toInt()
            _reconnectCountdown.value = secs
            val step = minOf(1000L, remaining)
            delay(step)
            remaining -= step
        }
        _reconnectCountdown.value = null
    }

    /**
     * These static wrappers let callers reach the internal suspend helpers by passing the manager
     * explicitly.
     */
    companion object {
        @JvmStatic
        suspend fun refreshServerList(manager: VpnConnectionManager) = manager.refreshServerList()

        @JvmStatic
        suspend fun startCountdown(manager: VpnConnectionManager, delayMs: Long) = manager.startCountdown(delayMs)
    }
}
