package app.connect

import app.health.ProtocolConfig

/**
 * A validated per-network profile: the config, where it came from, its id (8 bytes of SHA-256 as
 * hex) and a transport summary. Fields are plain for the Java callers.
 */
data class ConnectParams(
    @JvmField val config: ProtocolConfig,
    @JvmField val source: ConnectSource,
    @JvmField val profileId: String,
    @JvmField val transport: String,
    @JvmField val port: Int?,
    @JvmField val mtu: Int?,
    @JvmField val peer: String?,
)
