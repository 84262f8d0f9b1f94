package app.probe

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

/**
 * Wait until all jobs have completed, or until [check] returns true
 * for a snapshot of [results]. Polls every 50 ms.
 */
internal suspend fun waitForProbeResults(
    jobs: List<Job>,
    check: (Map<String, Int?>) -> Boolean,
    results: ConcurrentHashMap<String, Int?>,
) {
    // An empty job list returns at once, without ever calling check.
    while (jobs.isNotEmpty()) {
        if (jobs.all { it.isCompleted }) return
        // Check gets a copy, so writes from running probes cannot change the map mid-check.
        if (check(results.toMap())) return
        delay(50)
    }
}
