package app.connect.model

/** Optional hints that come with a VPN config: MTU and port choices, udp2raw and REALITY settings. */
data class ConfigHints(
    val mtuOptions: List<Int>? = null,
    val portOptions: List<Int>? = null,
    val routeOptions: String? = null,
    val udp2rawEndpoint: String? = null,
    val udp2rawPort: Int? = null,
    val udp2rawPassword: String? = null,
    val udp2rawMode: String? = null,
    val realityHost: String? = null,
    val realityPort: Int? = null,
    val realitySni: String? = null,
    val realityPbk: String? = null,
    val realitySid: String? = null,
    val realityFlow: String? = null,
)
