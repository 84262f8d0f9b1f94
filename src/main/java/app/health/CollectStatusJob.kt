/*
 * Forwards each positive transport-switch time from the network monitor to a single handler's
 * onTransportSwitched.
 */
package app.health

class CollectStatusJob(private val vpnController: VpnConnectionManager) {
    public suspend fun run() {
        val handler = TunnelEventHandler(vpnController)
        vpnController.networkMonitor.transportSwitchTimeFlow.collect { generation -> if (generation > 0L) handler.onTransportSwitched(generation) }
    }
}
