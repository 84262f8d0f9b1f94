/*
 * Builds one HealthSample by reading the traffic counters, judging how recent the handshake is,
 * probing URLs, and reading the counters again. Each counter read is also pushed to the service's
 * traffic figures. When the protocol has a local SOCKS port, the probes go through it on
 * 127.0.0.1. Otherwise they go out directly, and a stall (recent handshake, no reachable URL,
 * under 1 MiB moved) is flagged as a dead data path.
 */
package app.health

import android.util.Log
import com.drarirel.app.vpn.DrariRelService
import java.net.InetSocketAddress
import java.net.Proxy

internal class ProbeSnapshotCollector(private val monitor: VpnHealthMonitor) {
    fun collect(): HealthSample {
        val expectedPort = PortLookup.socksPortFor(DrariRelService.debugInfo.value.protocol)
        val beforeTraffic = monitor.trafficSource.snapshot()
        beforeTraffic?.let {
            DrariRelService.updateTraffic(uplink = it.txBytes, downlink = it.rxBytes)
        }

        val debugInfo = DrariRelService.debugInfo.value
        // A disconnected service gives no recent handshake from the status text, though the
        // traffic source's own flag can still set it below.
        val handshakeRecent = if (!debugInfo.connected) {
            false
        } else {
            val probePort = PortLookup.socksPortFor(debugInfo.protocol)
            if (probePort != null) {
                // A protocol with a SOCKS port is treated as handshaken whenever it is connected.
                true
            } else {
                val match = VpnHealthMonitor.staleHandshakePattern.find(debugInfo.statusText)
                val seconds = match?.groupValues?.get(1)?.toLongOrNull()
                // Example: status text with "handshake 42s ago" yields 42, which is recent; "200s
                // ago" is past 180 and is not recent.
                seconds != null && seconds in 0..180
            }
        }.let { logRecent ->
            logRecent || (beforeTraffic?.hasRecentHandshake ?: false)
        }

        // Without a local SOCKS port the probes go out directly, otherwise through the tunnel's proxy.
        val probeUrls = if (expectedPort == null) {
            ProbeConfig.directUrls
        } else {
            VpnHealthMonitor.probeUrls
        }
        val probe = if (expectedPort == null) {
            VpnHealthMonitor.probeFirstReachable(probeUrls, null)
        } else {
            val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", expectedPort))
            VpnHealthMonitor.probeFirstReachable(probeUrls, proxy)
        }

        val afterTraffic = monitor.trafficSource.snapshot()
        afterTraffic?.let {
            DrariRelService.updateTraffic(uplink = it.txBytes, downlink = it.rxBytes)
        }
        // Traffic counts as active only when both reads exist and either direction grew by at
        // least 1 MiB during the probe.
        val trafficActive = if (beforeTraffic != null && afterTraffic != null) {
            afterTraffic.rxBytes - beforeTraffic.rxBytes >= 1_048_576L ||
                afterTraffic.txBytes - beforeTraffic.txBytes >= 1_048_576L
        } else {
            false
        }
        val reportedStall = expectedPort == null &&
            handshakeRecent &&
            !probe.reachable &&
            !trafficActive
        if (reportedStall) {
            val reportedRx = afterTraffic?.rxBytes ?: beforeTraffic?.rxBytes ?: 0L
            val reportedTx = afterTraffic?.txBytes ?: beforeTraffic?.txBytes ?: 0L
            Log.w("VpnHealthMonitor", "RXTX_STALLED rx=$reportedRx tx=$reportedTx")
        }

        // Healthy needs either a reachable URL or active traffic; the counters fall back to the
        // earlier read, then to zero.
        return HealthSample(
            handshakeSeen = handshakeRecent || probe.reachable,
            healthy = probe.reachable || trafficActive,
            probeLatencyMs = probe.latencyMs,
            deadDataPath = reportedStall,
            rxBytes = afterTraffic?.rxBytes ?: beforeTraffic?.rxBytes ?: 0L,
            txBytes = afterTraffic?.txBytes ?: beforeTraffic?.txBytes ?: 0L,
        )
    }
}
