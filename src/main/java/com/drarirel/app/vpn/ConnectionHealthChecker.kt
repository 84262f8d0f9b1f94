package com.drarirel.app.vpn

import android.util.Log
import app.health.HealthCheckOutcome
import app.health.ProbeConfig
import app.health.ProbeReport
import app.health.StatusSupplier
import app.health.TunnelStatsSnapshot
import app.health.VpnHealthMonitor
import app.health.VpnProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The checks HealthCheckRunner runs at the end of a connect attempt: tunnel counters and one
 * reachability probe, through the tunnel's local SOCKS port when it has one.
 */
class ConnectionHealthChecker {
    /** What the last failing probe saw; HealthCheckRunner clears it before each check. */
    @Volatile
    var lastProbe: ProbeReport? = null

    /** The tunnel's counters as the source reports them; zeros without a reading. */
    fun readStats(source: StatusSupplier?): TunnelStatsSnapshot =
        source?.invoke() as? TunnelStatsSnapshot ?: TunnelStatsSnapshot(0L, 0L, false, "")

    /** True when either counter grew since [before]. */
    fun trafficIsGrowing(before: TunnelStatsSnapshot, current: TunnelStatsSnapshot): Boolean =
        current.rxBytes > before.rxBytes || current.txBytes > before.txBytes

    /** Healthy when a probe URL answers; otherwise ProbeFailed, with the failure kept in [lastProbe]. */
    suspend fun runProbe(protocol: VpnProtocol, port: Int?, source: StatusSupplier?): HealthCheckOutcome =
        withContext(Dispatchers.IO) {
            val urls = if (port == null) ProbeConfig.directUrls else ProbeConfig.socksUrls
            val proxy = port?.let { Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", it)) }
            val start = System.currentTimeMillis()
            val result = VpnHealthMonitor.probeFirstReachable(urls, proxy)
            if (result.reachable) {
                HealthCheckOutcome.Healthy
            } else {
                val stats = readStats(source)
                lastProbe = ProbeReport(
                    endpoint = urls.firstOrNull() ?: "",
                    errorClass = if (port == null) "direct_unreachable" else "socks_unreachable",
                    durationMs = System.currentTimeMillis() - start,
                    rxBytes = stats.rxBytes,
                    txBytes = stats.txBytes,
                )
                Log.w("HealthChecker", "Probe failed protocol=${protocol.name} port=${port ?: "-"}")
                HealthCheckOutcome.ProbeFailed
            }
        }

    companion object {
        /** One diagnostics entry as "key=value". */
        @JvmStatic
        fun formatEntry(entry: Pair<*, *>): String = "${entry.first}=${entry.second}"
    }
}
