package app.health

import android.util.Log
import app.connect.ConnectionStore
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.delay

/**
 * One-shot recovery task driven by [VpnConnectionManager]. While it runs,
 * [VpnConnectionManager.autoConnectFlag] is set.
 *
 * The flow is:
 *  1. After a network change, re-check the live tunnel and skip the reconnect
 *     when it is still healthy or only softly degraded.
 *  2. [attemptOtherServer]: count a reconnect for the active server and switch
 *     to the reconnecting state.
 *  3. Wait for connectivity (polled, up to 15 s).
 *  4. Tear down the tunnel and connect again.
 */
internal class ReconnectTask(
    private val manager: VpnConnectionManager,
    private val initialDelay: Long?,
    private val reason: String,
) {
    suspend fun run() {
        // Cleared in the finally block, so every early return and cancellation also resets it.
        manager.autoConnectFlag.value = true
        try {
            // Backoff doubles per attempt and is capped at three doublings: attempts 0, 1, 2, 3+
            // give 1500, 3000, 6000 and 12000 ms.
            val rawDelay = initialDelay ?: ((1L shl manager.reconnectAttempts.coerceAtMost(3)) * 1500)
            Log.i("VpnConnectionManager", "Reconnect scheduled ($reason) attempt=${manager.reconnectAttempts} delay=${rawDelay}ms")
            if (reason == "network change") {
                DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(lastEvent = "checking tunnel after $reason")
                delay(rawDelay)
                // The tunnel is re-checked only when the network is up and the tunnel still
                // reports Connected; otherwise this falls straight through to a full reconnect.
                if (manager.networkMonitor.networkAvailableFlow.value && DrariRelService.connectionState.value == ConnectionState.Connected) {
                    var postNetworkHealth = manager.tunnelWatchdog.refreshOnce()
                    var checks = 1
                    // A degraded result gets up to two more checks, one second apart,
                    // before deciding whether to rebuild the tunnel.
                    while (postNetworkHealth == HealthState.Degraded && checks < 3) {
                        delay(1_000)
                        postNetworkHealth = manager.tunnelWatchdog.refreshOnce()
                        checks++
                    }
                    if (postNetworkHealth == HealthState.Healthy) {
                        manager.smartConnectEngine.promoteActiveForNetwork(manager.networkMonitor.transportTypeFlow.value)
                        Log.i("VpnConnectionManager", "Skipping reconnect after $reason; tunnel validated on new transport")
                        DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(lastEvent = "tunnel survived $reason")
                        manager.reconnectCountdown.value = null
                        return
                    }
                    // Any result other than Healthy or Dead, including Degraded after all three
                    // checks, ends the task without reconnecting.
                    if (postNetworkHealth != HealthState.Dead) {
                        Log.i("VpnConnectionManager", "Deferring reconnect after $reason; health has only soft failures")
                        manager.reconnectCountdown.value = null
                        return
                    }
                    // Only a Dead tunnel reaches here; the active path is rejected for this
                    // network type before reconnecting.
                    manager.smartConnectEngine.rejectActiveDeadDataPath(manager.networkMonitor.transportTypeFlow.value)
                }
            }
            attemptOtherServer(rawDelay)
            if (!manager.networkMonitor.networkAvailableFlow.value) {
                Log.i("VpnConnectionManager", "No network, waiting for connectivity")
                DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(lastEvent = "waiting for network")
                var waited = 0L
                // Polls every 500 ms for at most 15 s, which is 30 checks.
                while (!manager.networkMonitor.networkAvailableFlow.value && waited < 15_000L) {
                    delay(500)
                    waited += 500
                }
                if (!manager.networkMonitor.networkAvailableFlow.value) {
                    Log.w("VpnConnectionManager", "Network wait timeout")
                    DrariRelService.setState(ConnectionState.Failed)
                    DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(error = "No network available")
                    manager.statusMessage.value = com.drarirel.app.R.string.vpn_msg_no_network
                    manager.reconnectCountdown.value = null
                    return
                }
            }
            manager.reconnectCountdown.value = null
            // Tear down the previous tunnel before connecting again.
            manager.smartConnectEngine.disconnect()
            kotlinx.coroutines.delay(500)
            val netType = manager.networkMonitor.transportTypeFlow.value
            val ok = manager.smartConnectEngine.connect(
                networkType = netType,
                serverId = manager.serverStore.getSelectedServerId(),
                transport = manager.serverStore.getSelectedTransport(),
            )
            if (!ok) {
                manager.statusMessage.value = com.drarirel.app.R.string.error_all_servers_unavailable
            }
        } finally {
            manager.autoConnectFlag.value = false
        }
    }

    /**
     * Counts a reconnect against the active server for the current network
     * bucket, switches to the reconnecting state and, unless triggered by a
     * network change, starts the reconnect countdown.
     */
    private suspend fun attemptOtherServer(delayMs: Long) {
        // This counter is never reset in this class, so it also lengthens the backoff of later
        // runs.
        manager.reconnectAttempts++
        val activeServerId = manager.smartConnectEngine.getActiveServerId()
        if (activeServerId != null) {
            val store = manager.smartStore
            val bucket = bucketForConnectivity(
                manager.networkMonitor.transportTypeFlow.value,
                manager.carrierProvider.getCarrierName(),
            )
            val prefix = ConnectionStore.statsPrefix(bucket, activeServerId)
            // Read-then-write increment of a per network bucket, per server counter, with an
            // asynchronous apply.
            val reconnects = store.prefs.getInt(prefix + "reconnects", 0)
            store.prefs.edit().putInt(prefix + "reconnects", reconnects + 1).apply()
        }
        DrariRelService.setState(ConnectionState.Reconnecting)
        manager.statusCountdown.value = "Соединение нестабильно, переключаем маршрут..."
        DrariRelService._debugInfo.value = DrariRelService._debugInfo.value.copy(
            lastEvent = "trying another server (${manager.reconnectAttempts}/3)",
        )
        // A network-change run already waited out its delay before the health check, so no
        // countdown is shown for it.
        if (reason != "network change") manager.startCountdown(delayMs)
    }
}
