package app.api

/**
 * The answer to config/remote: version gate, maintenance, kill switches, update and fallback API
 * domains. The APK probe sizes and the update title are not sent by the server and keep their
 * defaults.
 */
data class RemoteConfig @JvmOverloads constructor(
    val minVersionCode: Int = 1,
    val maintenance: Boolean = false,
    val maintenanceMessage: String? = null,
    val killProtocols: String? = null,
    val killServers: String? = null,
    val apkUrl: String? = null,
    val latestVersionName: String? = null,
    val latestVersionCode: Int = 0,
    val updateChangelog: String? = null,
    val fallbackApiDomains: String? = null,
    val prices: Map<String, String> = emptyMap(),
    val apkProbeChunkSize: Int = 0,
    val apkProbeLimit: Int = 0,
    val updateTitle: String? = null,
) {
    /** A config with only the stored fallback domains, used before the first fetch. */
    constructor(fallbackApiDomains: String?) : this(minVersionCode = 1, fallbackApiDomains = fallbackApiDomains)
}
