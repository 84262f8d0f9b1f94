/*
 * Brings an AmneziaWG tunnel up and down through GoBackend and judges whether it has connected.
 * start chooses an MTU, adds bypass domains and excluded installed apps to the config text, and
 * parses it. It then sets the tunnel UP on the IO dispatcher and, through waitForHandshake, polls
 * readStats until a handshake newer than the bring-up appears or the timeout passes. backend,
 * isActive and connectionStartedAtEpochMs are shared state: start fills them, and stop resets them
 * so that the next start creates a fresh GoBackend.
 */
package com.drarirel.app.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.os.SystemClock
import android.util.Log

import app.health.AwgTunnelListener
import app.health.CrashReporter
import app.health.PortLookup
import app.health.ProtocolConfig
import app.health.TunnelStatsSnapshot
import app.health.VpnEngine
import app.health.VpnProtocol

import app.bypass.BypassResolver

import java.io.ByteArrayInputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import org.amnezia.awg.backend.BackendException
import org.amnezia.awg.backend.GoBackend
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.Config

/**
 * Stops any running tunnel before starting a new one, so at most one bring-up is tracked at a
 * time.
 */
class AmneziaWgRunner(private val bypassResolver: BypassResolver) : VpnEngine {

    companion object {
        private const val TAG = "AmneziaWgRunner"
        private const val TUNNEL_NAME = "awg0"
        /**
         * With 800 ms between polls, this allows about ten readStats calls before the wait gives
         * up.
         */
        private const val HANDSHAKE_TIMEOUT_MS = 8_000L
        private const val HANDSHAKE_POLL_INTERVAL_MS = 800L

        /**
         * A handshake counts as current only if it happened no earlier than the
         * tunnel's bring-up (minus a small tolerance) and is at most this many
         * seconds old.
         */
        private const val RECENT_HANDSHAKE_MAX_AGE_SEC = 20L
        private const val HANDSHAKE_CLOCK_SKEW_TOLERANCE_MS = 1_000L // tolerance before the bring-up time

        // Upper bound for the tunnel MTU while the active network is cellular.
        private const val CELLULAR_MTU_CAP = 1200
    }

    /**
     * The same listener object goes to every setState and getStatistics call, so state changes and
     * statistics refer to one tunnel.
     */
    @JvmField val tunnel = AwgTunnelListener()
    /**
     * Created by start on first need and dropped by stop, so each start after a stop builds a new
     * GoBackend.
     */
    private var backend: GoBackend? = null

    val protocol: VpnProtocol = VpnProtocol.AmneziaWG
    @Volatile
    var isActive: Boolean = false
        private set

    /**
     * Wall-clock time of the latest bring-up; 0 means no attempt, which makes readStats report no
     * current handshake.
     */
    @Volatile private var connectionStartedAtEpochMs: Long = 0L

    /**
     * Clears the underlying networks of GoBackend's VpnService, reached through
     * its private static `vpnService` field.
     */
    fun clearAmneziaUnderlyingNetworks() {
        if (Build.VERSION.SDK_INT < 29) return
        try {
            val serviceField = GoBackend::class.java.getDeclaredField("vpnService")
            serviceField.isAccessible = true
            // The field is static, so it is read with a null receiver; its get is then called with
            // a 2-second limit, and any failure, including a timeout, is only logged.
            val serviceFuture = serviceField.get(null)
            val getMethod = serviceFuture.javaClass.getDeclaredMethod("get", Long::class.java, TimeUnit::class.java)
            getMethod.isAccessible = true
            val service = getMethod.invoke(serviceFuture, 2L, TimeUnit.SECONDS) as VpnService
            // Passing null lets the VPN follow the system's default network instead of a fixed
            // list.
            service.setUnderlyingNetworks(null)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to clear underlying networks", e)
        }
    }

    override fun readStats(): TunnelStatsSnapshot {
        // Before any start, or after stop, this reports zero traffic and no handshake.
        val b = backend ?: return TunnelStatsSnapshot(0, 0, false, "no backend")
        return try {
            val s = b.getStatistics(tunnel)
            // Takes the newest handshake across all peers; peers without handshake data are
            // skipped, and if none have any, lastHs is null.
            val lastHs = s.peers()
                .mapNotNull { s.peer(it)?.latestHandshakeEpochMillis() }
                .maxOrNull()
            val totalRx = s.totalRx()
            val totalTx = s.totalTx()
            // Handshake freshness is judged relative to this attempt's own start time.
            val ageSec = if (lastHs != null && lastHs > 0L) (System.currentTimeMillis() - lastHs) / 1000 else null
            // Example: bring-up at 100_000 ms and a handshake at 99_500 passes the 1 s tolerance;
            // a read at 115_000 gives an age of 15 s, inside 0..20, so the result is true. A
            // negative age or one over 20 s fails.
            val handshakeFromCurrentSession =
                connectionStartedAtEpochMs > 0L &&
                    lastHs != null &&
                    lastHs >= (connectionStartedAtEpochMs - HANDSHAKE_CLOCK_SKEW_TOLERANCE_MS) &&
                    ageSec != null &&
                    ageSec in 0..RECENT_HANDSHAKE_MAX_AGE_SEC
            TunnelStatsSnapshot(totalRx, totalTx, handshakeFromCurrentSession,
                if (handshakeFromCurrentSession) "handshake ${ageSec}s ago" else "no handshake in current session")
        } catch (e: Exception) {
            TunnelStatsSnapshot(0, 0, false, "error: ${e.message}")
        }
    }

    override suspend fun start(config: ProtocolConfig, context: Context): Boolean {
        return try {
            // Stopping also clears backend, so the next line creates a new GoBackend.
            if (isActive) stop()
            val b = backend ?: GoBackend(context).also { backend = it }
            // An explicit mtu_override wins over the config's own MTU; on cellular
            // the result is capped at CELLULAR_MTU_CAP.
            var mtu = config.extra["mtu_override"]?.toIntOrNull()
                ?: currentConfigMtu(config.configText)
            // Example: override "1420" on cellular gives min(1420, 1200) = 1200; with no override
            // and no MTU in the config, cellular still yields 1200.
            if (isCellularActive(context)) {
                mtu = minOf(mtu ?: CELLULAR_MTU_CAP, CELLULAR_MTU_CAP)
            }
            // Off cellular, with no override and no MTU line, mtu stays null and the text passes
            // through unchanged.
            var processedConfigText = if (mtu != null) {
                rewriteMtu(config.configText, mtu)
            } else {
                config.configText
            }
            val currentProfile = bypassResolver.resolve()
            if (currentProfile.domains.isNotEmpty()) {
                processedConfigText = PortLookup.withBypassDomains(
                    processedConfigText,
                    currentProfile.domains,
                )
            }
            // The bypass list's apps go around the tunnel: the backend leaves the config's excluded
            // applications out of its interface.
            val apps = PortLookup.installedApps(context, currentProfile.apps)
            if (apps.isNotEmpty()) {
                processedConfigText = PortLookup.withExcludedApplications(processedConfigText, apps)
            }
            // Parsing happens after every text rewrite, so the backend receives the final config.
            val wgConfig = ByteArrayInputStream(processedConfigText.toByteArray(StandardCharsets.UTF_8)).use {
                Config.parse(it)
            }
            val logSuffix = if (mtu != null) " (MTU=$mtu)" else ""
            Log.i(TAG, "Bringing AmneziaWG tunnel up$logSuffix")
            // Set before the bring-up, so a handshake made during setState already counts for this
            // session.
            connectionStartedAtEpochMs = System.currentTimeMillis()
            withContext(Dispatchers.IO) { b.setState(tunnel, Tunnel.State.UP, wgConfig) }
            clearAmneziaUnderlyingNetworks()
            // Set only once setState succeeds; waitForHandshake returns false at once while this
            // is false.
            isActive = true

            if (waitForHandshake()) {
                Log.i(TAG, "AmneziaWG tunnel established")
                true
            } else {
                Log.e(TAG, "AmneziaWG handshake timed out")
                // Takes down a tunnel that never handshook, so isActive does not stay true.
                stop()
                false
            }
        } catch (e: Exception) {
            // A cancelled caller gets its cancellation back and takes the tunnel down itself: a stop
            // here, on the cancelled job, could not.
            if (e is CancellationException) currentCoroutineContext().ensureActive()
            // A BackendException adds its reason and format arguments to the log line.
            val exDetails = if (e is BackendException) {
                " reason=${e.reason}, details=${e.format.joinToString()}"
            } else ""
            Log.e(TAG, "AmneziaWG start failed$exDetails", e)
            CrashReporter.record("awg_runner_fail", e)
            stop()
            false
        }
    }

    override suspend fun stop() {
        val b = backend
        // After a completed stop, both conditions hold, so a repeated call returns here.
        if (!isActive && b == null) return
        try {
            // Errors from going DOWN are only logged; the finally block resets the state either
            // way.
            withContext(Dispatchers.IO) { b?.setState(tunnel, Tunnel.State.DOWN, null) }
        } catch (e: Exception) {
            Log.e(TAG, "AmneziaWG stop failed", e)
        } finally {
            isActive = false
            connectionStartedAtEpochMs = 0L
            // Clears the field only if it still holds the backend this call stopped, keeping one
            // that a concurrent start installed.
            if (backend === b) backend = null
        }
    }

    /**
     * Replaces the first MTU= line with the given value, or inserts one
     * directly after the [Interface] header if there is none.
     */
    private fun rewriteMtu(cfg: String, cap: Int): String {
        // lines() also splits on "\r\n", but the result is rejoined with "\n".
        val lines = cfg.lines().toMutableList()
        val mtuRe = Regex("""(?i)^\s*MTU\s*=.*$""")
        val interfaceIdx = lines.indexOfFirst { it.trim().startsWith("[Interface]") }
        // Finds the first MTU line anywhere in the text, case-insensitively, whatever its value.
        val mtuIdx = lines.indexOfFirst { mtuRe.matches(it) }
        if (mtuIdx >= 0) {
            lines[mtuIdx] = "MTU = $cap"
        } else if (interfaceIdx >= 0) {
            lines.add(interfaceIdx + 1, "MTU = $cap")
        }
        return lines.joinToString("\n")
    }

    private fun currentConfigMtu(cfg: String): Int? {
        // Only a line whose value is all digits counts; "MTU = 1420" yields 1420.
        val mtuRe = Regex("""(?i)^\s*MTU\s*=\s*(\d+)\s*$""")
        for (line in cfg.lines()) {
            val match = mtuRe.find(line)
            // Returns at the first match, so a digit run too long for Int yields null without
            // checking later lines.
            if (match != null) return match.groupValues[1].toIntOrNull()
        }
        return null
    }

    // Polls until a handshake from this session shows up or the timeout passes.
    suspend fun waitForHandshake(): Boolean {
        val deadline = SystemClock.elapsedRealtime() + HANDSHAKE_TIMEOUT_MS
        // The deadline uses the monotonic elapsedRealtime clock, while handshake ages in readStats
        // use wall-clock time.
        while (SystemClock.elapsedRealtime() < deadline) {
            // A stop that clears isActive ends the wait early with false.
            if (!isActive) return false
            val s = readStats()
            if (s.hasRecentHandshake) return true
            delay(HANDSHAKE_POLL_INTERVAL_MS)
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun isCellularActive(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val active = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(active) ?: return false
        // Only a cellular network without a Wi-Fi transport counts; a missing service, network or
        // capabilities gives false.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
               !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
