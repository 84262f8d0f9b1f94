/*
 * Decides whether a freshly connected tunnel works and returns a HealthCheckOutcome. Without a
 * local SOCKS port for the protocol, it first polls handshake state and traffic counters for a
 * 6-second grace window. During that window it returns early if traffic grows or a handshake it
 * saw disappears. It then runs up to softFailureLimit probes through the checker, and a failed
 * probe still counts as healthy if 1 MiB moved since the previous read. When every probe fails on
 * a port-less setup that saw a handshake but no traffic growth, it returns DeadDataPath; otherwise
 * it returns the last probe's failure.
 */
package app.health

import android.util.Log
import com.drarirel.app.vpn.ConnectionHealthChecker
import kotlinx.coroutines.delay

internal class HealthCheckRunner(
    private val protocol: VpnProtocol,
    private val checker: ConnectionHealthChecker,
    private val source: StatusSupplier?,
    private val transport: String?,
) {
    suspend fun run(): HealthCheckOutcome {
        val probePort = PortLookup.socksPortFor(protocol)
        val handshakeGraceMillis = 6_000L
        val handshakePollMillis = 1_500L
        // VLESS over XHTTP gets a larger soft-failure budget than every other setup.
        val softFailureLimit = if (protocol == VpnProtocol.Hysteria2) {
            2
        } else when (protocol) {
            VpnProtocol.VLESS -> if (transport?.equals("XHTTP", ignoreCase = true) == true) 4 else 2
            else -> 2
        }
        // Reset so a report from an earlier run is not left behind; the handshake and traffic
        // failure paths below set it again.
        checker.lastProbe = null
        // Baseline counters; both the grace loop and the final dead-path check compare against
        // this read, not against the per-probe reads.
        val before = checker.readStats(source)
        var sawHandshake = false

        // A null port means there is no local SOCKS proxy to probe through, so the handshake state
        // and counters are watched first.
        if (probePort == null) {
            // Seeded from the current snapshot, so a handshake already present before polling
            // counts as observed.
            sawHandshake = (source?.invoke() as? TunnelStatsSnapshot)?.hasRecentHandshake == true
            Log.i(
                "HealthChecker",
                "HEALTH_STABILIZING handshake provisional window=${handshakeGraceMillis}ms",
            )
            var elapsedHandshake = 0L
            // With a 1.5 s step and a 6 s window, this polls four times, at 1.5, 3.0, 4.5 and 6.0
            // s.
            while (elapsedHandshake < handshakeGraceMillis) {
                delay(handshakePollMillis)
                elapsedHandshake += handshakePollMillis
                val current = checker.readStats(source)
                val currentHandshake = (source?.invoke() as? TunnelStatsSnapshot)
                // It is only a hard failure if a handshake was seen and is now reported false; a
                // null or non-snapshot status does not count.
                if (sawHandshake && currentHandshake?.hasRecentHandshake == false) {
                    Log.w("HealthChecker", "Health hard failure: handshake was observed and is now gone")
                    checker.lastProbe = ProbeReport(
                        endpoint = "handshake",
                        errorClass = "other",
                        durationMs = elapsedHandshake,
                    )
                    return HealthCheckOutcome.NoHandshake
                }
                if (currentHandshake?.hasRecentHandshake == true) {
                    sawHandshake = true
                }
                // Compared against the baseline taken before the loop, not against the previous
                // poll.
                val carrying = checker.trafficIsGrowing(before, current)
                if (carrying) {
                    Log.i(
                        "HealthChecker",
                        "Health check: healthy after ${elapsedHandshake}ms stabilization " +
                            "(rx=${current.rxBytes} tx=${current.txBytes})",
                    )
                    return HealthCheckOutcome.Healthy
                }
            }
            Log.i("HealthChecker", "Handshake is stable but data path is not proven; running reachability probes")
        }

        var lastTraffic = checker.readStats(source)
        // Returned if every probe fails; each failed probe overwrites it with its own outcome.
        var lastError: HealthCheckOutcome = HealthCheckOutcome.NoTraffic
        Log.i(
            "HealthChecker",
            "HEALTH_BUDGET protocol=${protocol.name} transport=${transport ?: "-"} " +
                "softFailures=$softFailureLimit",
        )

        // Example: VLESS over XHTTP gives four probes with three 1 s pauses, and none after the
        // last probe.
        for (attempt in 1..softFailureLimit) {
            val result = checker.runProbe(protocol, probePort, source)
            if (result == HealthCheckOutcome.Healthy) {
                return HealthCheckOutcome.Healthy
            }
            lastError = result
            val current = checker.readStats(source)
            // A failed probe is forgiven when at least 1 MiB moved in either direction since the last check.
            val carrying = current.rxBytes - lastTraffic.rxBytes >= 1_048_576L ||
                current.txBytes - lastTraffic.txBytes >= 1_048_576L
            if (carrying) {
                Log.i(
                    "HealthChecker",
                    "Soft probe failed (${result.describe()}), but the tunnel is carrying data " +
                        "(rx+${current.rxBytes - lastTraffic.rxBytes} " +
                        "tx+${current.txBytes - lastTraffic.txBytes})",
                )
                return HealthCheckOutcome.Healthy
            }
            Log.w("HealthChecker", "Soft health failure $attempt/$softFailureLimit: ${result.describe()}")
            if (attempt < softFailureLimit) delay(1_000L)
            // Advancing the baseline means each probe needs its own 1 MiB, not a running total.
            lastTraffic = current
        }

        // Only port-less setups can end as DeadDataPath; the others fall through to the last probe
        // error.
        if (probePort == null) {
            val currentTraffic = checker.readStats(source)
            if (sawHandshake && !checker.trafficIsGrowing(before, currentTraffic)) {
                val rxTotal = currentTraffic.rxBytes
                val txTotal = currentTraffic.txBytes
                Log.e(
                    "HealthChecker",
                    "RXTX_STALLED rx=$rxTotal tx=$txTotal after=$softFailureLimit soft_failures",
                )
                Log.e("HealthChecker", "DEAD_DATA_PATH handshake=true traffic_growth=false")
                checker.lastProbe = ProbeReport(
                    endpoint = "traffic",
                    errorClass = "no_traffic",
                    rxBytes = currentTraffic.rxBytes,
                    txBytes = txTotal,
                )
                return HealthCheckOutcome.DeadDataPath
            }
        }

        Log.e(
            "HealthChecker",
            "Health hard failure after $softFailureLimit probes: ${lastError.describe()}",
        )
        return lastError
    }
}
