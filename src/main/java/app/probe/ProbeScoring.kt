package app.probe

/**
 * Scores a server option from its probe result (ServerSortComparator kind 8): higher is better,
 * null when the probe did not pass.
 */
object ProbeScoring {
    /** The probe outcomes that earn a score. */
    @JvmField
    val statuses: Set<ProbeStatus> = setOf(ProbeStatus.Working)

    /** 1000 less the latency (capped at 1000 ms), less the percentage of capacity in use. */
    @JvmStatic
    fun score(status: ProbeStatus?, latencyMs: Int?, capacity: Int, load: Int?): Int? {
        if (status !in statuses) return null
        val latencyPart = 1000 - (latencyMs ?: 1000).coerceIn(0, 1000)
        val loadPart = if (capacity > 0 && load != null) (load * 100 / capacity).coerceIn(0, 100) else 0
        return latencyPart - loadPart
    }
}
