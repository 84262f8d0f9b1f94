package app.health

import com.drarirel.app.vpn.DrariRelService

/** Hands every connection-state change to the manager's reactions. */
internal class NetworkWatchTask(private val manager: VpnConnectionManager) {
    suspend fun run() {
        val handler = TunnelEventHandler(manager)
        DrariRelService.connectionState.collect { state -> handler.onConnectionState(state) }
    }
}
