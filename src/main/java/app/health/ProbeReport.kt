package app.health

/** What the last failing health probe saw: the endpoint, a class of error, and the figures it had. */
data class ProbeReport(
    @JvmField val endpoint: String,
    @JvmField val errorClass: String,
    @JvmField val durationMs: Long? = null,
    @JvmField val rxBytes: Long? = null,
    @JvmField val txBytes: Long? = null,
)
