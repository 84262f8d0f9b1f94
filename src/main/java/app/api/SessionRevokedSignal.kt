package app.api

import kotlinx.coroutines.flow.MutableSharedFlow

/** One event each time the server answers SESSION_REVOKED; the UI listens and signs out. */
class SessionRevokedSignal {
    val revokedEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
