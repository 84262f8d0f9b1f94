/*
 * Waits 5 s for the tunnel to settle, then loops with no exit of its own until its coroutine is
 * cancelled. Each round collects a sample on the IO dispatcher, publishes the check time and
 * latency, records the sample on the monitor, and sleeps for an interval based on health and the
 * success streak.
 */
package app.health

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class HealthMonitorLoop(private val monitor: VpnHealthMonitor) {
    suspend fun run() {
        Log.i("VpnHealthMonitor", "HEALTH_STABILIZING active tunnel window=5000ms")
        delay(5_000L)

        var sample = withContext(Dispatchers.IO) {
            ProbeSnapshotCollector(monitor).collect()
        }

        while (true) {
            monitor._lastCheckTimeState.value = System.currentTimeMillis()
            monitor._probeLatencyState.value = sample.probeLatencyMs
            monitor.recordSample(sample)

            // Check often while unhealthy, and less often the longer the tunnel stays healthy.
            val interval = when {
                // Example: healthy with 5 successes waits 45 s, and any state other than Healthy
                // waits 10 s.
                monitor.healthState.value != HealthState.Healthy -> 10_000L
                monitor.consecutiveSuccesses >= 8 -> 60_000L
                monitor.consecutiveSuccesses >= 4 -> 45_000L
                else -> 30_000L
            }

            delay(interval)
            sample = withContext(Dispatchers.IO) {
                ProbeSnapshotCollector(monitor).collect()
            }
        }
    }
}
