package app.health

/** A config ready for a runner: the server, the config text of one protocol, and extra keys from the config hints. */
data class ProtocolConfig(
    @JvmField val serverId: String,
    @JvmField val serverName: String,
    @JvmField val configText: String,
    @JvmField val protocol: VpnProtocol,
    @JvmField val extra: Map<String, String> = emptyMap(),
)
