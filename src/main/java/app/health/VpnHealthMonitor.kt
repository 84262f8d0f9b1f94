/*
 * Holds tunnel health as observable state flows and turns each HealthSample into Healthy, Degraded
 * or Dead. Samples come from ProbeSnapshotCollector, either once through refreshOnce or repeatedly
 * from HealthMonitorLoop. recordSample updates the success and failure streaks, which drive both
 * the state and the loop's check interval. stop cancels the stored job and resets the state, the
 * streaks and the alert timer. The companion holds the URL probe that the collector uses.
 */
package app.health

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.util.concurrent.CancellationException

class VpnHealthMonitor(
    internal val tunnelScope: CoroutineScope,
    internal val trafficSource: TrafficSnapshotSource,
) {
    /**
     * stop cancels and clears this job.
     */
    internal var monitorJob: Job? = null

    /**
     * Each sample resets the opposite counter to zero, so at most one of the two streaks is
     * nonzero.
     */
    @Volatile internal var consecutiveFailures = 0
    @Volatile internal var consecutiveSuccesses = 0
    /**
     * Time of the last Dead transition; zero lets the first one happen as soon as three failures
     * accumulate.
     */
    @Volatile private var lastDeadAlertMs = 0L

    internal val _healthStateState = MutableStateFlow<HealthState>(HealthState.Unknown)
    val healthState: StateFlow<HealthState> = _healthStateState.asStateFlow()

    internal val _lastCheckTimeState = MutableStateFlow<Long>(0L)
    val lastCheckTime: StateFlow<Long> = _lastCheckTimeState.asStateFlow()

    internal val _probeLatencyState = MutableStateFlow<Long?>(null)
    val probeLatency: StateFlow<Long?> = _probeLatencyState.asStateFlow()

    /**
     * Collects one sample on IO and applies it the same way the loop does, then returns the
     * resulting state.
     */
    suspend fun refreshOnce(): HealthState {
        val sample = withContext(Dispatchers.IO) {
            ProbeSnapshotCollector(this@VpnHealthMonitor).collect()
        }

        _lastCheckTimeState.value = System.currentTimeMillis()
        _probeLatencyState.value = sample.probeLatencyMs
        recordSample(sample)
        return _healthStateState.value
    }

    fun stop() {
        monitorJob?.cancel()
        monitorJob = null
        _healthStateState.value = HealthState.Unknown
        _probeLatencyState.value = null
        consecutiveFailures = 0
        consecutiveSuccesses = 0
        lastDeadAlertMs = 0L
        Log.i("VpnHealthMonitor", "Health monitoring stopped")
    }

    internal fun recordSample(sample: HealthSample) {
        val now = System.currentTimeMillis()
        val nextState = if (sample.healthy) {
            consecutiveFailures = 0
            consecutiveSuccesses += 1
            HealthState.Healthy
        } else {
            consecutiveSuccesses = 0
            consecutiveFailures += 1
            // Declare the tunnel dead after three failures in a row, at most once a minute.
            if (consecutiveFailures >= 3 && now - lastDeadAlertMs >= 60_000L) {
                lastDeadAlertMs = now
                // A dead data path logs its counters; otherwise only a missing handshake is
                // logged, and a dead tunnel that did see a handshake logs nothing extra.
                if (sample.deadDataPath) {
                    Log.e("VpnHealthMonitor", "DEAD_DATA_PATH rx=${sample.rxBytes} tx=${sample.txBytes}")
                } else if (!sample.handshakeSeen) {
                    Log.e("VpnHealthMonitor", "Tunnel dead: no handshake and repeated health failures")
                }
                // Example: failures 3, 4 and 5 within one minute give Dead once, then Degraded
                // until 60 s have passed since that alert.
                HealthState.Dead
            } else {
                HealthState.Degraded
            }
        }

        // The change is logged only on a transition, but the flow is written on every sample.
        if (nextState != _healthStateState.value) {
            Log.i("VpnHealthMonitor", "Health: ${_healthStateState.value} -> $nextState (failures=$consecutiveFailures, healthy=$consecutiveSuccesses)")
        }
        _healthStateState.value = nextState

        // Skipped when no crash reporter is current.
        CrashReporter.current.value?.setKey("tunnel_health", nextState.name)
    }

    companion object {
        val probeUrls: List<String> get() = ProbeConfig.socksUrls

        // Extracts the age in seconds of the last handshake from the service's status text.
        val staleHandshakePattern = Regex("(?:handshake|stale)\\s+(\\d+)s\\s+ago")

        internal fun probeFirstReachable(urls: List<String>, proxy: Proxy?): ProbeResult {
            // Tries the URLs in order and returns at the first one that answers; the latency
            // covers that URL alone.
            urls.forEach { urlText ->
                val start = System.currentTimeMillis()
                try {
                    val connection = (if (proxy != null) {
                        URL(urlText).openConnection(proxy)
                    } else {
                        URL(urlText).openConnection()
                    }) as HttpURLConnection

                    connection.connectTimeout = 5_000
                    connection.readTimeout = 5_000
                    connection.requestMethod = "GET"
                    // Redirects are not followed, so a 3xx reply is read as the response itself.
                    connection.instanceFollowRedirects = false

                    val code = try {
                        connection.responseCode
                    } finally {
                        // Disconnects whether or not reading the code throws.
                        connection.disconnect()
                    }

                    // Any status in 200..499 shows the path works end to end; a 5xx or a 1xx moves
                    // on to the next URL.
                    if (code in 200..499) {
                        return ProbeResult(true, System.currentTimeMillis() - start)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.w("VpnHealthMonitor", "PROBE_FAILED url=$urlText proxy=${proxy != null} err=${e.javaClass.simpleName}: ${e.message}")
                }
            }

            // Reached when every URL failed or the list was empty.
            return ProbeResult(false, null)
        }
    }
}
