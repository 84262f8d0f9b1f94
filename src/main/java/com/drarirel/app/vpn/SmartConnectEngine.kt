package com.drarirel.app.vpn

import android.content.Context
import android.util.Log
import app.api.TransportProbe
import app.api.VpnConfigRequest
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
import app.connect.RankedServer
import app.connect.RankedServer2
import app.connect.RegisteredServer
import app.connect.RemoteConfigStore
import app.connect.ServerComparator
import app.connect.ServerRegistry
import app.connect.ServerSortComparator
import app.health.AttemptTrace
import app.health.Candidate
import app.health.CarrierNameReader
import app.health.ConnectRequest
import app.health.ConnectionState
import app.health.HealthCheckOutcome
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
import app.model.ServerEntry
import app.probe.AuthTokenProvider
import app.probe.ProbeEntry
import app.probe.saveProbeResult
import app.probe.waitForProbeResults
import app.ranking.ServerOption
import diagnostics.DiagnosticsLog
import diagnostics.ExtraPayloadProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/**
 * Picks and starts a tunnel for the current network: the last profile that worked on this network,
 * then the servers of the list (each through its protocols in fallback order; for an automatic choice
 * ranked on their transport probes and record on this network), then the embedded emergency
 * candidates. Each profile is started through the runner of its protocol, checked, recorded and
 * reported; a failure goes on to the next candidate.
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
    /** The latency of an answered probe per server id, of the automatic choice under way (saveProbeResult writes it). */
    private val probeLatencies = ConcurrentHashMap<String, Int?>()

    @Volatile private var activeEngine: VpnEngine? = null
    @Volatile private var activeProfile: ConnectParams? = null
    @Volatile private var activeRoute: String? = null
    @Volatile private var activeNetworkType: NetworkType? = null

    /** A runner has started (flag 0) and the tunnel passed its check (flag 1), for the health check's stats source. */
    private val runnerUp = MutableStateFlow(false)
    private val tunnelChecked = MutableStateFlow(false)

    val diagLog: DiagnosticsLog by lazy { newDiagnosticsLog() }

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

    fun protocolName(protocol: VpnProtocol): String = ConnectRepository.protocolName(protocol)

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

        // 2. The server list: the chosen server's routes, or for an automatic choice every server's routes
        // ranked on the transport probes (probeServer, rankResults).
        @Suppress("UNCHECKED_CAST")
        val online = (serverRegistry.getOnlineServers() as List<RegisteredServer>)
        val options = if (serverId != null) {
            online.filter { it.id.equals(serverId, ignoreCase = true) }.ifEmpty { online }
                .flatMap { server -> routesFor(server, networkType, transport).map { server to it } }
        } else {
            val label = bucketForConnectivity(networkType, carrierProvider.getCarrierName())
            // At most MAX_ATTEMPTS servers can be tried, so no more are probed; the probes run in parallel.
            val probed = online.take(MAX_ATTEMPTS)
            probeLatencies.clear()
            val probe = TransportProbe(this, networkType, label)
            @Suppress("UNCHECKED_CAST")
            val jobs = probed.flatMap { probe.invoke(it) as List<Job> }
            waitForProbeResults(jobs, { results -> probed.all { it.id in results } }, probeLatencies)
            val byId = online.associateBy { it.id }
            @Suppress("UNCHECKED_CAST")
            val ranked = (VpnConfigRequest(online, this, label, networkType).invoke(probeLatencies.toMap()) as List<ServerOption>)
                .map { byId.getValue(it.server.id) to it.protocol }
            // A requested transport goes first on every server.
            if (transport == null) ranked else ranked.sortedBy { !it.second.equals(transport, ignoreCase = true) }
        }
        for ((server, route) in options) {
            if (attempts.element >= MAX_ATTEMPTS) break
            val profile = fetchProfile(server, route)
            if (profile == null) {
                failures += "${server.id}/$route: no config"
                continue
            }
            if (tryProfile(startedAt, attempts, connected, tried, this, networkType, usedEmergency, profile, false)) return true
            failures += "${server.id}/$route"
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
            return ProfileAttempt(profile, HealthCheckOutcome.NoHandshake, runnerMs.toInt(), AttemptTrace(true, runnerMs, 0L, null, error))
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
        tunnelChecked.value = outcome == HealthCheckOutcome.Healthy
        val healthMs = System.currentTimeMillis() - healthStart
        Log.i(TAG, "Health of $label: ${outcome.describe()} (start ${runnerMs}ms, check ${healthMs}ms)")
        if (outcome != HealthCheckOutcome.Healthy) {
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

    /** [server] as the probes and the option ranking take it. */
    @Suppress("UNCHECKED_CAST")
    private fun entryOf(server: RegisteredServer) = ServerEntry(
        server.id, server.name, server.country, "", server.online, "", null, null, server.fallbackOrder as List<String>?,
        server.enabledProtocols as List<String>?, server.load, server.capacity, server.cellularFallbackOrder as List<String>,
        "", "", server.aminyxClients, server.aminyxLoadMbit, server.aminyxCapacityMbit,
    )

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
        val config = ProtocolConfig(serverId, ready.displayName ?: fallbackName ?: serverId, text, ConnectRepository.parseProtocol(ready.protocol), extra)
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
        /** A stored probe result younger than this is used again instead of a new probe. */
        private const val PROBE_MAX_AGE_MS = 30 * 60_000L
        /** The transports that run through a local proxy core, which the probes can test. */
        private val PROBED_TRANSPORTS = setOf("vless", "hysteria2", "tuic")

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
            val healthy = attempt.outcome == HealthCheckOutcome.Healthy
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
                if (attempt.outcome == HealthCheckOutcome.DeadDataPath) {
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
                .sortedWith(newEmergencyCandidateComparator())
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

        /**
         * Starts the probes of [server]'s proxy transports that have no stored result on [networkType] younger
         * than PROBE_MAX_AGE_MS: each fetches the transport's config into the prober's cache, probes it and
         * stores the result (saveProbeResult). A stored answered probe gives the server's latency at once.
         */
        @JvmStatic
        fun probeServer(engine: SmartConnectEngine, networkType: NetworkType, label: String, server: RegisteredServer): List<Job> {
            val setup = engine.probeOrchestrator
            val stored = engine.probeStore.results(networkType)[server.id].orEmpty()
            val now = System.currentTimeMillis()
            val due = engine.routesFor(server, networkType, null).filter { it in PROBED_TRANSPORTS }.filter { transport ->
                val last = stored.firstOrNull { it.protocol == transport }
                if (last == null || now - last.testedAt > PROBE_MAX_AGE_MS) return@filter true
                last.latencyMs?.let { engine.probeLatencies[server.id] = it }
                false
            }
            Log.i(TAG, "Probing ${server.id} on $label: $due")
            val entry = engine.entryOf(server)
            return due.map { transport ->
                engine.scope.launch {
                    setup.prober.resolveTransport(entry, transport, false)
                    saveProbeResult(setup, ProbeEntry(transport, entry), networkType, engine.probeLatencies)
                }
            }
        }

        /** A server's record on this network: successes against failures, dead tunnels and reconnects. */
        private fun record(engine: SmartConnectEngine, networkType: NetworkType, label: String, server: RegisteredServer): Candidate {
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

        /**
         * The options (server and route) in the order to try them. The servers are ranked first: with the probe
         * latencies of [results], those slow against the fastest and the busy ones last, then by score band, free
         * capacity and list priority; without any, those over capacity last, then by score and list priority
         * (each comparator asks the one it wraps first; the list priority is distinct per server, so it comes
         * last). Kind 8 sorts the options by the stored probe results of this network, unscored first, so it is
         * used reversed: routes with an answered probe go first, the best first, and the others (failed or not
         * probed) keep the server order behind them. The decision is logged.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun rankResults(servers: List<*>, engine: SmartConnectEngine, label: String, networkType: NetworkType, results: Map<*, *>): List<ServerOption> {
            val list = servers as List<RegisteredServer>
            val records = list.associate { it.id to record(engine, networkType, label, it) }
            val probeUsed = results.isNotEmpty()
            val ranked = if (probeUsed) {
                val measured = list.map { RankedServer(it, results[it.id] as Int?, records.getValue(it.id).score) }
                val fastest = measured.minWithOrNull(ServerComparator(2) as Comparator<RankedServer>)?.latencyMs
                val order = ServerSortComparator(3, ServerSortComparator(5, ServerSortComparator(4, ServerSortComparator(2, ServerSortComparator(1, fastest)))))
                measured.sortedWith(order as Comparator<RankedServer>).map { it.server }
            } else {
                val order = ServerSortComparator(6, ServerSortComparator(7, ServerComparator(1)))
                list.map { RankedServer2(it, it.capacity > 0 && (it.load ?: 0) >= it.capacity, records.getValue(it.id).score) }
                    .sortedWith(order as Comparator<RankedServer2>).map { it.server }
            }
            val stored = engine.probeStore.results(networkType)
            val options = ranked.flatMap { server ->
                val entry = engine.entryOf(server)
                engine.routesFor(server, networkType, null).map { ServerOption(entry, it) }
            }
                .sortedWith((ServerSortComparator(8, stored) as Comparator<ServerOption>).reversed())
            val decision = SmartConnectDecision(networkType.name, label, ranked.take(3).map { records.getValue(it.id) }, probeUsed, options.firstOrNull()?.server?.id, null)
            Log.i(TAG, "Ranking: $decision, first ${options.take(3).map { "${it.server.id}/${it.protocol}" }}")
            return options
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
        fun newEmergencyCandidateComparator(): EmergencyCandidateComparator = EmergencyCandidateComparator()

        /** A new diagnostics log. */
        @JvmStatic
        fun newDiagnosticsLog(): DiagnosticsLog = DiagnosticsLog()
    }
}
