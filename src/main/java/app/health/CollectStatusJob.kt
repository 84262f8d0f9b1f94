package app.health

class CollectStatusJob(private val vpnController: VpnConnectionManager) {
    public suspend fun run() {
        // Suspends while the status flow emits, passing each value to the handler with action 3.
        vpnController.networkMonitor.status.collect(TunnelEventHandler(vpnController, action = 3))
    }
}
