package app.health

/** What the connection is doing, for the home screen and the health checks. */
data class DebugInfo(
    val connected: Boolean = false,
    val tunnelUp: Boolean = false,
    val error: String? = null,
    val statusText: String = "",
    val lastEvent: String? = null,
    val protocol: VpnProtocol? = null,
) {
    companion object {
        /** copy() for the Java callers: a set bit in mask keeps that field (1 connected .. 16 lastEvent). */
        @JvmStatic
        fun copy(info: DebugInfo, connected: Boolean, tunnelUp: Boolean, error: String?, statusText: String?, lastEvent: String?, mask: Int): DebugInfo =
            info.copy(
                connected = if (mask and 1 != 0) info.connected else connected,
                tunnelUp = if (mask and 2 != 0) info.tunnelUp else tunnelUp,
                error = if (mask and 4 != 0) info.error else error,
                statusText = if (mask and 8 != 0) info.statusText else statusText.orEmpty(),
                lastEvent = if (mask and 16 != 0) info.lastEvent else lastEvent,
            )
    }
}
