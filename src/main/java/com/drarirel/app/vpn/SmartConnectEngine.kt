package com.drarirel.app.vpn

import android.content.Context
import android.util.Log
import app.bypass.BypassResolver
import app.connect.ConnectParams
import app.connect.ConnectRepository
import app.connect.ConnectSource
import app.connect.ConnectionFailure
import app.connect.ConnectionStore
import app.connect.EmergencyCandidate
import app.connect.EmergencyConfigLoader
import app.connect.EmergencyReady
import app.connect.ProbeResultStore
import app.connect.ProtocolOrder
import app.connect.RegisteredServer
import app.connect.RemoteConfigStore
import app.connect.ServerRegistry
import app.health.AttemptTrace
import app.health.Candidate
import app.health.CarrierNameReader
import app.health.ConnectRequest
import app.health.ConnectionState
import app.health.DeviceInfoProvider
import app.health.DiagnosticsLogLambda
import app.health.EmergencyCandidateComparator
import app.health.HealthCheckRunner
import app.health.Hysteria2Runner
import app.health.NetworkType
import app.health.PortLookup
import app.health.ProfileAttempt
import app.health.ProtocolConfig
import app.health.RetryConfigJob
import app.health.SendConfigJob
import app.health.SmartConnectDecision
import app.health.StatusSupplier
import app.health.TuicRunner
import app.health.TunnelStatsSnapshot
import app.health.TunnelStatsWatcher
import app.health.VpnEngine
import app.health.VpnProtocol
import app.health.bucketForConnectivity
import app.probe.AuthTokenProvider
import diagnostics.DiagnosticsLog
import diagnostics.ExtraPayloadProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * Picks and starts a tunnel for the current network: the last profile that worked on this network,
 * then the servers of the list (ranked by their record on this network, each through its protocols
 * in fallback order), then the embedded emergency candidates. Each profile is started through the
 * runner of its protocol, checked, recorded and reported; a failure goes on to the next candidate.
 */
class SmartConnectEngine(
    private val serverRegistry: ServerRegistry,
    val configRepo: ConnectRepository,
    private val healthChecker: ConnectionHealthChecker,
    private val smartStore: ConnectionStore,
    private val context: Context,
    private val bypassResolver: BypassResolver,
    private val probeStore: ProbeResultStore,
    private val carrierProvider: CarrierNameReader,
    private val probeOrchestrator: AuthTokenProvider,
    private val remoteConfigStore: RemoteConfigStore,
    private val emergencyEnabled: () -> Boolean,
    private val aminyxOnly: () -> Boolean,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val connectMutex = Mutex()
    private val runners = LinkedHashMap<String, VpnEngine>()
    private val rejectedProfiles = HashMap<NetworkType, MutableSet<String>>()

    @Volatile private var activeEngine: VpnEngine? = null
    @Volatile private var activeProfile: ConnectParams? = null
    @Volatile private var activeRoute: String? = null
    @Volatile private var activeNetworkType: NetworkType? = null

    /** A runner has started (flag 0) and the tunnel passed its check (flag 1), for the health check's stats source. */
    private val runnerUp = MutableStateFlow(false)
    private val tunnelChecked = MutableStateFlow(false)

    val diagLog: DiagnosticsLog by lazy { a() as DiagnosticsLog }

    fun getActiveProtocolName(): String? = activeRoute

    fun getActiveServerId(): String? = activeProfile?.config?.serverId

    /** The routes the server assigned to the running tunnel: its config's AllowedIPs, else the full route that the VPN services add. */
    fun activeRoutes(): List<String> {
        val text = activeProfile?.config?.configText ?: return emptyList()
        return text.lines().firstNotNullOfOrNull { PortLookup.allowedIps(it) } ?: listOf("0.0.0.0/0")
    }

    /** The figures of the running tunnel; its summary also becomes the status text of the debug info. */
    fun readActiveTunnelStats(): TunnelStatsSnapshot? {
        val stats = activeEngine?.readStats() ?: return null
        val debug = DrariRelService._debugInfo
        if (debug.value.statusText != stats.summary) debug.value = debug.value.copy(statusText = stats.summary)
        return stats
    }

    fun protocolName(protocol: VpnProtocol): String = when (protocol) {
        VpnProtocol.WireGuard -> "wireguard"
        VpnProtocol.AmneziaWG -> "amneziawg"
        VpnProtocol.VLESS -> "vless"
        VpnProtocol.Hysteria2 -> "hysteria2"
        VpnProtocol.TUIC -> "tuic"
        VpnProtocol.Aminyx -> "aminyx"
    }

    /** The running tunnel's data path is dead on this network: its profile is dropped and not tried again there. */
    fun rejectActiveDeadDataPath(networkType: NetworkType) {
        val profile = activeProfile ?: return
        rejectedProfiles.getOrPut(networkType) { LinkedHashSet() }.add(profile.profileId)
        runCatching { configRepo.reportDeadProfile(networkType, profile) }
            .onFailure { Log.w(TAG, "reportDeadProfile failed: ${it.message}") }
    }

    /** A tunnel is up and was set up on another transport than [networkType]. */
    fun needsControlledHandoff(networkType: NetworkType): Boolean {
        val current = activeNetworkType ?: return false
        return activeEngine != null && networkType != NetworkType.NONE && current != networkType
    }

    /** The running tunnel proved itself on [networkType]: it becomes that network's profile. */
    fun promoteActiveForNetwork(networkType: NetworkType) {
        val profile = activeProfile ?: return
        activeNetworkType = networkType
        runCatching { configRepo.promoteProfile(networkType, profile, null) }
            .onFailure { Log.w(TAG, "promoteProfile failed: ${it.message}") }
    }

    suspend fun connect(networkType: NetworkType, serverId: String?, transport: String?): Boolean {
        try {
            return connectMutex.withLock { connectLocked(networkType, serverId, transport) }
        } catch (e: CancellationException) {
            // A cancelled connect leaves no half-started tunnel behind.
            withContext(NonCancellable) { stopActive() }
            throw e
        }
    }

    suspend fun connectLocked(networkType: NetworkType, serverId: String?, transport: String?): Boolean {
        val startedAt = Ref.LongRef().apply { element = System.currentTimeMillis() }
        val attempts = Ref.IntRef()
        val connected = Ref.BooleanRef()
        val tried = LinkedHashSet<String>(rejectedProfiles[networkType].orEmpty())
        val usedEmergency = Ref.BooleanRef()
        val failures = mutableListOf<String>()
        if (DrariRelService.connectionState.value != ConnectionState.Reconnecting) {
            DrariRelService.setState(ConnectionState.Connecting)
        }
        stopActive()
        Log.i(TAG, "Connect on $networkType server=${serverId ?: "auto"} transport=${transport ?: "auto"}")

        if (aminyxOnly()) {
            if (connectAminyxOnly(null, networkType, true) { profile, emergency ->
                    tryProfile(startedAt, attempts, connected, tried, this, networkType, usedEmergency, profile, emergency)
                }
            ) {
                return true
            }
            return emergencyThenFail(startedAt, attempts, connected, tried, this, networkType, usedEmergency, failures, serverId, transport, "aminyx")
        }

        // 1. The last profile that worked on this network.
        val cached = runCatching { configRepo.loadValidatedProfile(networkType) }.getOrNull()
        if (cached != null && (serverId == null || cached.config.serverId.equals(serverId, ignoreCase = true)) &&
            (transport == null || transport.equals(protocolName(cached.config.protocol), ignoreCase = true)) &&
            configRepo.isProfileAllowed(networkType, cached)
        ) {
            val profile = cached.copy(config = cached.config.copy(extra = cached.config.extra + (ROUTE_KEY to protocolName(cached.config.protocol))))
            if (tryProfile(startedAt, attempts, connected, tried, this, networkType, usedEmergency, profile, false)) return true
            failures += "cached ${cached.profileId}"
        }

        // 2. The server list.
        @Suppress("UNCHECKED_CAST")
        val online = (serverRegistry.getOnlineServers() as List<RegisteredServer>)
        val servers = if (serverId != null) {
            online.filter { it.id.equals(serverId, ignoreCase = true) }.ifEmpty { online }
        } else {
            val label = bucketForConnectivity(networkType, carrierProvider.getCarrierName())
            rankResults(online, this, label, networkType, online.associate { it.id to probeServer(this, networkType, label, it) })
        }
        for (server in servers) {
            for (route in routesFor(server, networkType, transport)) {
                if (attempts.element >= MAX_ATTEMPTS) break
                val profile = fetchProfile(server, route)
                if (profile == null) {
                    failures += "${server.id}/$route: no config"
                    continue
                }
                if (tryProfile(startedAt, attempts, connected, tried, this, networkType, usedEmergency, profile, false)) return true
                failures += "${server.id}/$route"
            }
        }

        // 3. The emergency candidates, then Failed.
        return emergencyThenFail(startedAt, attempts, connected, tried, this, networkType, usedEmergency, failures, serverId, transport, "servers")
    }

    /** Starts [profile] through its runner and checks the tunnel; a tunnel that fails the check is stopped. */
    suspend fun attemptProfile(profile: ConnectParams): ProfileAttempt {
        val config = profile.config
        val label = "${config.serverId}/${config.extra[ROUTE_KEY] ?: protocolName(config.protocol)}"
        val runner = runnerFor(config)
        DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(
            protocol = config.protocol,
            lastEvent = "starting $label",
            error = null,
        )
        val start = System.currentTimeMillis()
        var engineError: String? = null
        // Active from the start on, so a cancelled or failed start is stopped like a running tunnel.
        activeEngine = runner
        activeProfile = profile
        val started = try {
            runner.start(config, context)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            engineError = "${e.javaClass.simpleName}: ${e.message}"
            false
        }
        val runnerMs = System.currentTimeMillis() - start
        if (!started) {
            Log.w(TAG, "Runner failed to start $label after ${runnerMs}ms")
            stopActive()
            val error = engineError ?: DrariRelService.debugInfo.value.error
            return ProfileAttempt(profile, DeviceInfoProvider.NoHandshake, runnerMs.toInt(), AttemptTrace(true, runnerMs, 0L, null, error))
        }
        runnerUp.value = true
        val source = StatusSupplier(
            TunnelStatsWatcher(
                TunnelStatsWatcher.State(TunnelStatsWatcher.Flag(runnerUp), TunnelStatsWatcher.Flag(tunnelChecked)),
                TunnelStatsWatcher.StatsReader { runner.readStats() },
            ),
            2,
        )
        val healthStart = System.currentTimeMillis()
        val outcome = HealthCheckRunner(config.protocol, healthChecker, source, profile.transport.substringBefore('_')).run()
        tunnelChecked.value = outcome == DeviceInfoProvider.Healthy
        val healthMs = System.currentTimeMillis() - healthStart
        Log.i(TAG, "Health of $label: ${outcome.describe()} (start ${runnerMs}ms, check ${healthMs}ms)")
        if (outcome != DeviceInfoProvider.Healthy) {
            stopActive()
        }
        val total = (System.currentTimeMillis() - start).toInt()
        return ProfileAttempt(profile, outcome, total, AttemptTrace(false, runnerMs, healthMs, healthChecker.lastProbe, null))
    }

    /** The config of [server] over [route] (a fallback-order name such as "vless" or "wireguard_udp2raw"). */
    suspend fun fetchProfile(server: RegisteredServer, route: String): ConnectParams? {
        val result = try {
            configRepo.fetchConfig(route, server.id)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Config fetch for ${server.id}/$route failed: ${e.message}")
            return null
        }
        return when (result) {
            is EmergencyReady -> toProfile(result, route, server.name)
            is ConnectionFailure -> {
                Log.w(TAG, "No config for ${server.id}/$route: ${result.reason} ${result.message}")
                DrariRelService.reportFailure("${server.id}/$route: ${result.message}")
                null
            }
            else -> null
        }
    }

    /** Aminyx servers only, each through [tryProfile]. */
    suspend fun connectAminyxOnly(
        request: ConnectRequest?,
        networkType: NetworkType?,
        userInitiated: Boolean,
        tryProfile: suspend (ConnectParams, Boolean) -> Boolean,
    ): Boolean {
        Log.i(TAG, "Aminyx-only connect (user=$userInitiated, request=${request != null})")
        for (server in aminyxServers(this, networkType)) {
            val profile = fetchProfile(server, "aminyx") ?: continue
            if (tryProfile(profile, false)) return true
        }
        return false
    }

    /** Stops every runner and clears the active tunnel; the state becomes Disconnected. */
    suspend fun disconnect() {
        stopActive()
        for (runner in synchronized(runners) { runners.values.toList() }) {
            try {
                runner.stop()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Runner stop failed: ${e.message}")
            }
        }
        DrariRelService.updateTraffic(uplink = 0L, downlink = 0L)
        DrariRelService.setState(ConnectionState.Disconnected)
    }

    private suspend fun stopActive() {
        val engine = activeEngine
        activeEngine = null
        runnerUp.value = false
        tunnelChecked.value = false
        activeProfile = null
        activeRoute = null
        activeNetworkType = null
        if (engine != null) {
            try {
                engine.stop()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Runner stop failed: ${e.message}")
            }
        }
    }

    private fun runnerFor(config: ProtocolConfig): VpnEngine {
        val key = when {
            config.protocol == VpnProtocol.WireGuard && config.extra.containsKey("udp2raw_endpoint") -> "wireguard_udp2raw"
            config.protocol == VpnProtocol.WireGuard || config.protocol == VpnProtocol.AmneziaWG -> "amneziawg"
            else -> protocolName(config.protocol)
        }
        return synchronized(runners) {
            runners.getOrPut(key) {
                when (key) {
                    "wireguard_udp2raw" -> Udp2RawWgRunner(bypassResolver)
                    "amneziawg" -> AmneziaWgRunner(bypassResolver)
                    "vless" -> VlessRunner()
                    "hysteria2" -> Hysteria2Runner()
                    "tuic" -> TuicRunner()
                    else -> AminyxRunner()
                }
            }
        }
    }

    private fun routesFor(server: RegisteredServer, networkType: NetworkType, transport: String?): List<String> {
        @Suppress("UNCHECKED_CAST")
        val enabled = (server.enabledProtocols as List<String>?).orEmpty()
        @Suppress("UNCHECKED_CAST")
        val cellular = server.cellularFallbackOrder as List<String>
        @Suppress("UNCHECKED_CAST")
        val order = if (networkType == NetworkType.CELLULAR && cellular.isNotEmpty()) {
            cellular
        } else {
            (server.fallbackOrder as List<String>?) ?: (ProtocolOrder.DEFAULT_ORDER as List<String>)
        }
        @Suppress("UNCHECKED_CAST")
        val routes = if (enabled.isEmpty()) order else (ProtocolOrder.mergeUnique(order, enabled) as List<String>)
        val preferred = transport?.lowercase()
        return if (preferred != null && preferred in routes) listOf(preferred) + (routes - preferred) else routes
    }

    private fun toProfile(ready: EmergencyReady, route: String, fallbackName: String?): ConnectParams? {
        val text = ready.config ?: return null
        val hints = ready.hints
        val extra = LinkedHashMap<String, String>()
        hints.udp2rawEndpoint?.let { extra["udp2raw_endpoint"] = it }
        hints.udp2rawPort?.let { extra["udp2raw_port"] = it.toString() }
        hints.udp2rawPassword?.let { extra["udp2raw_password"] = it }
        hints.udp2rawMode?.let { extra["udp2raw_mode"] = it }
        if (ready.source == ConnectSource.EmbeddedEmergency) extra["emergency"] = "true"
        extra[ROUTE_KEY] = route
        val serverId = ready.serverId ?: return null
        val protocol = when (ready.protocol) {
            "amneziawg" -> VpnProtocol.AmneziaWG
            "vless" -> VpnProtocol.VLESS
            "hysteria2" -> VpnProtocol.Hysteria2
            "tuic" -> VpnProtocol.TUIC
            "aminyx" -> VpnProtocol.Aminyx
            else -> VpnProtocol.WireGuard
        }
        val config = ProtocolConfig(serverId, ready.displayName ?: fallbackName ?: serverId, text, protocol, extra)
        return try {
            ConnectRepository.buildProfile(config, ready.source)
        } catch (e: Exception) {
            Log.w(TAG, "Unusable config for $serverId/$route: ${e.message}")
            null
        }
    }

    companion object {
        private const val TAG = "SmartConnectEngine"
        private const val MAX_ATTEMPTS = 6
        private const val ROUTE_KEY = "route"

        /**
         * Tries one profile: start and check it, record the result for this network's bucket,
         * log and report it; on success it becomes the network's profile and the state Connected.
         */
        @JvmStatic
        @JvmName("connectLocked\$tryProfile")
        suspend fun tryProfile(
            startedAt: Ref.LongRef,
            attempts: Ref.IntRef,
            connected: Ref.BooleanRef,
            tried: MutableSet<String>,
            engine: SmartConnectEngine,
            networkType: NetworkType,
            usedEmergency: Ref.BooleanRef,
            profile: ConnectParams,
            emergency: Boolean,
        ): Boolean {
            if (!tried.add(profile.profileId)) return false
            attempts.element++
            if (emergency) usedEmergency.element = true
            val config = profile.config
            val route = config.extra[ROUTE_KEY] ?: engine.protocolName(config.protocol)
            val attempt = engine.attemptProfile(profile)
            val healthy = attempt.outcome == DeviceInfoProvider.Healthy
            val operator = engine.carrierProvider.getCarrierName()
            val bucket = bucketForConnectivity(networkType, operator)
            runCatching {
                engine.smartStore.recordResult(
                    bucket,
                    config.serverId,
                    healthy,
                    if (healthy) attempt.connectTimeMs else null,
                    if (healthy) 100 else 0,
                    profile.transport,
                    operator,
                )
            }.onFailure { Log.w(TAG, "Recording the result failed: ${it.message}") }
            val payload = ExtraPayloadProvider(attempt.trace, networkType, attempts.element)
            @Suppress("UNCHECKED_CAST")
            engine.scope.launch(block = DiagnosticsLogLambda(profile, payload, engine, attempt.outcome, null) as suspend CoroutineScope.() -> Unit)
            if (!healthy) {
                if (attempt.outcome == DeviceInfoProvider.DeadDataPath) {
                    runCatching { engine.configRepo.reportDeadProfile(networkType, profile) }
                }
                DrariRelService.reportFailure("${config.serverId}/$route: ${attempt.trace.engineError ?: attempt.outcome.describe()}")
                engine.scope.launch { SendConfigJob(profile, payload, engine, attempt.outcome).run() }
                return false
            }
            connected.element = true
            engine.activeRoute = route
            engine.activeNetworkType = networkType
            runCatching { engine.configRepo.promoteProfile(networkType, profile, attempt.connectTimeMs) }
                .onFailure { Log.w(TAG, "promoteProfile failed: ${it.message}") }
            val summary = engine.activeEngine?.readStats()?.summary.orEmpty()
            DrariRelService.markConnected(config.serverName, config.protocol, summary)
            DrariRelService.setState(ConnectionState.Connected)
            Log.i(TAG, "Connected to ${config.serverId}/$route in ${System.currentTimeMillis() - startedAt.element}ms after ${attempts.element} attempt(s)")
            engine.scope.launch { RetryConfigJob(engine, profile, attempt.connectTimeMs, payload).run() }
            return true
        }

        /** The embedded emergency candidates for this network, best first, each through [tryProfile]. */
        @JvmStatic
        @JvmName("connectLocked\$tryEmergencyRoutes")
        suspend fun tryEmergencyRoutes(
            connected: Ref.BooleanRef,
            attempts: Ref.IntRef,
            engine: SmartConnectEngine,
            networkType: NetworkType,
            startedAt: Ref.LongRef,
            tried: MutableSet<String>,
            usedEmergency: Ref.BooleanRef,
            failures: MutableList<String>,
            label: String,
        ): Boolean {
            @Suppress("UNCHECKED_CAST")
            val candidates = (EmergencyConfigLoader(engine.context).serversFor(networkType) as List<EmergencyCandidate>)
                .sortedWith(d() as Comparator<EmergencyCandidate>)
            Log.i(TAG, "Trying ${candidates.size} emergency route(s) after $label")
            for (candidate in candidates) {
                val ready = runCatching { engine.configRepo.buildEmergencyConfig(candidate) }.getOrNull() ?: continue
                val profile = engine.toProfile(ready, candidate.protocol, null) ?: continue
                if (tryProfile(startedAt, attempts, connected, tried, engine, networkType, usedEmergency, profile, true)) return true
                failures += "emergency ${candidate.protocol}"
            }
            return connected.element
        }

        /** Emergency routes when allowed, and otherwise (or when they fail too) the Failed state. */
        @JvmStatic
        @JvmName("connectLocked\$emergencyThenFail")
        suspend fun emergencyThenFail(
            startedAt: Ref.LongRef,
            attempts: Ref.IntRef,
            connected: Ref.BooleanRef,
            tried: MutableSet<String>,
            engine: SmartConnectEngine,
            networkType: NetworkType,
            usedEmergency: Ref.BooleanRef,
            failures: MutableList<String>,
            serverId: String?,
            transport: String?,
            label: String,
        ): Boolean {
            if (engine.emergencyEnabled() && serverId == null &&
                tryEmergencyRoutes(connected, attempts, engine, networkType, startedAt, tried, usedEmergency, failures, label)
            ) {
                return true
            }
            val elapsed = System.currentTimeMillis() - startedAt.element
            Log.w(TAG, "All routes failed on $networkType (server=$serverId transport=$transport) after ${attempts.element} attempt(s), ${elapsed}ms: $failures")
            DrariRelService.reportFailure(if (attempts.element == 0) "no server available" else "all routes failed (${attempts.element} tried)")
            DrariRelService.setState(ConnectionState.Failed)
            return false
        }

        /** The online servers that run Aminyx, least loaded first. */
        @JvmStatic
        @JvmName("connectAminyxOnly\$aminyxServers")
        suspend fun aminyxServers(engine: SmartConnectEngine, networkType: NetworkType?): List<RegisteredServer> {
            @Suppress("UNCHECKED_CAST")
            val online = engine.serverRegistry.getOnlineServers() as List<RegisteredServer>
            Log.i(TAG, "Aminyx servers for ${networkType ?: NetworkType.OTHER}")
            return online.filter { server -> (server.enabledProtocols as List<*>?)?.contains("aminyx") == true }
                .sortedBy { server -> server.aminyxLoadMbit ?: 0 }
        }

        /** A server's record on this network: successes against failures, dead tunnels and reconnects. */
        @JvmStatic
        fun probeServer(engine: SmartConnectEngine, networkType: NetworkType, label: String, server: RegisteredServer): Candidate {
            val prefs = engine.smartStore.prefs
            val prefix = ConnectionStore.statsPrefix(label, server.id)
            val successes = prefs.getInt(prefix + "success_count", 0)
            val failures = prefs.getInt(prefix + "failure_count", 0)
            val deads = prefs.getInt(prefix + "deads", 0)
            val reconnects = prefs.getInt(prefix + "reconnects", 0)
            val score = successes - 2.0 * failures - 3.0 * deads - reconnects - server.priority * 0.1
            Log.d(TAG, "Score ${server.id} on $networkType: $score")
            return Candidate(server.id, score, -(deads + reconnects).toDouble())
        }

        /** The servers by score, then stability, then list priority; the decision is logged. */
        @JvmStatic
        fun rankResults(servers: List<*>, engine: SmartConnectEngine, label: String, networkType: NetworkType, results: Map<*, *>): List<RegisteredServer> {
            @Suppress("UNCHECKED_CAST")
            val list = servers as List<RegisteredServer>
            val ranked = list.sortedWith(
                compareByDescending<RegisteredServer> { (results[it.id] as Candidate?)?.score ?: 0.0 }
                    .thenByDescending { (results[it.id] as Candidate?)?.stabilityScore ?: 0.0 }
                    .thenBy { it.priority },
            )
            val top = ranked.take(3).mapNotNull { results[it.id] as Candidate? }
            val decision = SmartConnectDecision(networkType.name, label, top, results.isNotEmpty(), ranked.firstOrNull()?.id, null)
            Log.i(TAG, "Ranking: $decision (${engine.protocolName(VpnProtocol.WireGuard)} family and others by record)")
            return ranked
        }

        /** Labels an entry of a logged list with its index. */
        @JvmStatic
        fun applyIndexed(index: Int, value: String): String = "#$index $value"

        @JvmStatic
        fun supplyPrimary(engine: SmartConnectEngine): Boolean = engine.emergencyEnabled()

        @JvmStatic
        fun supplySecondary(engine: SmartConnectEngine): Boolean = engine.aminyxOnly()

        /** The order of the emergency candidates. */
        @JvmStatic
        fun d(): Any = EmergencyCandidateComparator()

        /** A new diagnostics log. */
        @JvmStatic
        fun a(): Any = DiagnosticsLog()
    }
}
