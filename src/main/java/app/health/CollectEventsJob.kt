/*
 * Forwards each positive last-change time from the network monitor to a single handler's
 * onNetworkChanged.
 */
package app.health

class CollectEventsJob(private val vpnController: VpnConnectionManager) {
    public suspend fun run() {
        val handler = TunnelEventHandler(vpnController)
        vpnController.networkMonitor.lastChangeTimeFlow.collect { generation -> if (generation > 0L) handler.onNetworkChanged(generation) }
    }
}
