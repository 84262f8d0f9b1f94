package app.probe

/**
 * One transport probe: the transport (protocol) probed, its status, the latency of the answered
 * request in ms (null unless Working), when the probe started (epoch ms), and a detail text.
 */
data class ProbeResult(
    @JvmField val protocol: String,
    @JvmField val status: ProbeStatus,
    @JvmField val latencyMs: Int?,
    @JvmField val testedAt: Long,
    @JvmField val detail: String = "",
)
