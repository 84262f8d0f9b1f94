package app.model

import app.connect.ServerCallbacks

/**
 * One entry of the servers answer (also cached by ServerStore). protocols are the enabled protocol
 * names; the aminyx_* figures are only sent for Aminyx-capable servers.
 */
data class ServerEntry(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val country: String,
    @JvmField val protocol: String,
    @JvmField val online: Boolean,
    @JvmField val lastCheckedAt: String,
    @JvmField val latencyMs: Int?,
    @JvmField val statusReason: String?,
    @JvmField val fallbackOrder: List<String>?,
    @JvmField val protocols: List<String>?,
    @JvmField val load: Int?,
    @JvmField val capacity: Int,
    @JvmField val cellularFallbackOrder: List<String>?,
    @JvmField val badge: String,
    @JvmField val badgeKind: String,
    @JvmField val aminyxClients: Int?,
    @JvmField val aminyxLoadMbit: Int?,
    @JvmField val aminyxCapacityMbit: Int,
) {
    companion object {
        /** Parses a servers response (an okhttp3.Response); see ServerCallbacks kind 8. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun parseList(response: Any?): List<ServerEntry> = ServerCallbacks(8).invoke(response) as List<ServerEntry>
    }
}
