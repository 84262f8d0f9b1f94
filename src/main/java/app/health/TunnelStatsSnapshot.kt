package app.health

/** One reading of a running tunnel: byte counters, whether it shows a recent handshake, and a summary line. */
data class TunnelStatsSnapshot(
    @JvmField val rxBytes: Long,
    @JvmField val txBytes: Long,
    @JvmField val hasRecentHandshake: Boolean,
    @JvmField val summary: String,
)
