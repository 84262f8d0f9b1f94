package app.health

/** One health probe: whether a probe URL answered, and how long it took. */
data class ProbeResult(val reachable: Boolean, val latencyMs: Long?)
