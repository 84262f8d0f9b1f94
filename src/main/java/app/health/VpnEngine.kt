package app.health

import android.content.Context

/**
 * The common contract of the tunnel runners: start a config and say whether the tunnel came up,
 * stop it, and read its traffic and handshake figures without suspending.
 */
interface VpnEngine {
    suspend fun start(config: ProtocolConfig, context: Context): Boolean

    suspend fun stop()

    fun readStats(): TunnelStatsSnapshot?
}
