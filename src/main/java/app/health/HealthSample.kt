package app.health

/** One health sample of the running tunnel. */
data class HealthSample(
    val handshakeSeen: Boolean,
    val healthy: Boolean,
    val probeLatencyMs: Long?,
    val deadDataPath: Boolean,
    val rxBytes: Long,
    val txBytes: Long,
)
