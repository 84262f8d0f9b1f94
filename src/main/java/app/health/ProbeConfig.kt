package app.health

/**
 * The health-probe URLs. They are settings (System properties, comma separated) whose defaults are
 * the public connectivity-check URLs; runs and tests point them at the local API server.
 */
object ProbeConfig {
    private val defaultUrls = listOf(
        "http://cp.cloudflare.com/generate_204",
        "http://connectivitycheck.gstatic.com/generate_204",
    )

    @JvmStatic
    fun urls(property: String): List<String> =
        System.getProperty(property)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: defaultUrls

    /** Probed through the tunnel's SOCKS proxy. */
    @JvmStatic
    val socksUrls: List<String> get() = urls("drarirel.probe.urls")

    /** Probed directly, over the system route, when the tunnel has no SOCKS port. */
    @JvmStatic
    val directUrls: List<String> get() = urls("drarirel.probe.directUrls")
}
