package app.probe

import app.health.NetworkType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

internal suspend fun saveProbeResult(
    setup: AuthTokenProvider,
    entry: ProbeEntry,
    networkType: NetworkType,
    results: ConcurrentHashMap<String, Int?>,
) {
    val link = entry.link
    // The probe starts a process and blocks on sockets, so it runs off the calling dispatcher.
    val pr = withContext(Dispatchers.IO) {
        probeXray(link, setup.prober, entry.server, forceProbe = true)
    }
    setup.resultStore.saveResult(
        entry.server.id,
        networkType,
        pr,
    )
    // Written only after saveResult, so a waiter that sees the tag finds it stored. The map takes
    // no nulls: a probe without a latency leaves no entry.
    pr.latencyMs?.let { results[entry.server.id] = it }
}
