package com.drarirel.app.vpn

import app.health.ConnectionState
import app.health.TileStopCoroutine
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * The tile's listening coroutine: shows the current state at once, then refreshes the tile on each
 * connection state (TileStopCoroutine) until onStopListening cancels the scope.
 */
class TileListeningCoroutine(
    private val service: DrariRelTileService,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        service.refreshTile()
        DrariRelService.connectionState.collectLatest(
            TileStopCoroutine(service, null) as suspend (ConnectionState?) -> Unit,
        )
    }
}
