package app.health

/** Hands every health change of the running tunnel to the dead-tunnel recovery. */
internal class TransportWatchTask(private val manager: VpnConnectionManager) {
    suspend fun run() {
        val handler = TunnelEventHandler(manager)
        manager.tunnelWatchdog.healthState.collect { health -> handler.recoverDeadTunnel(health) }
    }
}
