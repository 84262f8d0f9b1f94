package app.health

class CollectEventsJob(private val vpnController: VpnConnectionManager) {
    public suspend fun run() {
        // Suspends while the events flow emits, passing each event to the handler with action 2.
        vpnController.networkMonitor.events.collect(TunnelEventHandler(vpnController, action = 2))
    }
}
