package app.connect

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Requests that arrive with MainActivity's intents (the tile's AUTO_CONNECT, the reminder's
 * OPEN_SUBSCRIPTION). Each keeps its last request until a collector handles it and resets the
 * replay cache, so a request sent before the screen collects is not lost.
 */
class ConnectionFlows {
    @JvmField
    val autoConnectRequests = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    @JvmField
    val openSubscriptionRequests = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
