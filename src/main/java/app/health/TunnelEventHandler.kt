/*
 * Turns foreground-service signals into manager actions. State transitions tear down or restart
 * the health and entitlement loops and persist the tunnel snapshot. A Dead health verdict rotates
 * the route and schedules a reconnect, and network or transport changes schedule a reconnect or
 * self-heal. The handler shares mutable state with the manager, chiefly autoConnectEnabled, which
 * onNetworkChanged sets while a connect is in flight and the Disconnected or Failed branch
 * consumes for a single retry. Every network-driven path is gated on the auto-reconnect
 * preference.
 */
package app.health

import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.connect.ConnectionStore
import com.drarirel.app.R
import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.VpnKeepaliveWorker
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/** The keepalive cadence of the foreground tunnel. */
private const val KEEPALIVE_INTERVAL_MINUTES = 15L

/**
 * Everything the manager does in reaction to the foreground service's signals:
 * connection-state changes, tunnel health (dead-data-path recovery), and the
 * network/transport handoff triggers.
 */
internal class TunnelEventHandler(
    private val manager: VpnConnectionManager,
) {
    /**
     * Disconnected and Failed tear down both monitoring loops, Connected resets retry bookkeeping,
     * persists the session and starts monitoring, Connecting only writes the connected flag, and
     * Reconnecting is ignored.
     */
    suspend fun onConnectionState(state: ConnectionState) {
        when (state) {
            ConnectionState.Disconnected,
            ConnectionState.Failed,
            -> {
                // Both loops stop so neither keeps acting on a tunnel that is gone; nulling the
                // entitlement job lets the next Connected launch a fresh one.
                manager.tunnelWatchdog.stop()
                manager.monitorJob?.cancel()
                manager.monitorJob = null
                manager.reconnectCountdown.value = null
                // A network change latched while connecting gets one retry
                // on the new transport once the state has settled.
                if (manager.autoConnectEnabled) {
                    // The latch is cleared before the retry, and also when auto-reconnect is off,
                    // so one network change yields at most one retry.
                    manager.autoConnectEnabled = false
                    if (manager.notificationPrefs.isAutoReconnectEnabled()) {
                        Log.i(
                            "VpnConnectionManager",
                            "Settled into Failed after a network change; retrying once on the new transport",
                        )
                        manager.scheduleReconnect(
                            reason = "handoff during connect",
                            delayMillis = 800L,
                        )
                    }
                }
            }

            ConnectionState.Connected -> {
                // Retry bookkeeping starts over once a tunnel is up, and a network change latched
                // during the connect is dropped because the connect succeeded anyway.
                manager.reconnectAttempts = 0
                manager.keepaliveConfig.d = null
                manager.keepaliveConfig.c = 0
                manager.autoConnectEnabled = false
                // The lockdown state is kept for these protocols; any other
                // protocol clears it.
                when (manager.smartConnectEngine.getActiveProtocolName().orEmpty().lowercase()) {
                    "xray_xhttp", "hysteria2", "tuic", "vless", "xray_reality" -> Unit
                    else -> {
                        // A null protocol name becomes an empty string and so lands here, clearing
                        // both the stored lockdown value and its in-memory copy.
                        val prefs = manager.notificationPrefs
                        prefs.prefs.edit().remove("system_lockdown_state").apply()
                        prefs.lockdownState.value = null
                    }
                }
                // Persist the established tunnel's state.
                manager.vpnStateStore.prefs.edit()
                    .putBoolean("connected", true)
                    .putBoolean("ever_connected", true)
                    .putString("protocol", manager.smartConnectEngine.getActiveProtocolName().orEmpty())
                    .putString("server_id", manager.smartConnectEngine.getActiveServerId())
                    .putString("server_name", com.drarirel.app.vpn.DrariRelService.connectedServerName.value)
                    .putLong(
                        "connected_since",
                        com.drarirel.app.vpn.DrariRelService.connectedSinceEpochMs.value ?: System.currentTimeMillis(),
                    )
                    .apply()
                // Unique periodic keepalive; an already scheduled one is kept.
                val keepaliveRequest = PeriodicWorkRequestBuilder<VpnKeepaliveWorker>(
                    KEEPALIVE_INTERVAL_MINUTES,
                    TimeUnit.MINUTES,
                )
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .addTag("somon_vpn_keepalive")
                    .build()
                // runCatching keeps a scheduling error from aborting the rest of this branch; with
                // the KEEP policy a reconnect does not restart an existing 15-minute schedule,
                // which is WorkManager's minimum period.
                runCatching {
                    WorkManager.getInstance(manager.keepaliveScheduler.context).enqueueUniquePeriodicWork(
                        "somon_vpn_keepalive",
                        ExistingPeriodicWorkPolicy.KEEP,
                        keepaliveRequest,
                    )
                }.onFailure { Log.w("VpnKeepalive", "Keepalive schedule failed", it) }
                // Restart health monitoring from a clean state.
                val monitor = manager.tunnelWatchdog
                // The old loop is stopped before its counters are zeroed so it cannot write into
                // the reset state; the new loop starts with Unknown health, no streaks and no
                // last-check time.
                monitor.stop()
                monitor._healthStateState.value = HealthState.Unknown
                monitor.consecutiveFailures = 0
                monitor.consecutiveSuccesses = 0
                monitor._lastCheckTimeState.value = 0L
                monitor.monitorJob = monitor.tunnelScope.launch { HealthMonitorLoop(monitor).run() }
                Log.i("VpnHealthMonitor", "Health monitoring started")
                // An entitlement job from an earlier connect that is still active is kept, and
                // this return ends the whole call, so anything added after it would be skipped in
                // that case.
                manager.monitorJob?.let { existing ->
                    if (existing.isActive) return
                }
                manager.monitorJob = manager.scope.launch {
                    EntitlementWatchdog(manager).run()
                }
            }

            ConnectionState.Reconnecting -> Unit

            // Only the connected flag is written here; ever_connected, the server fields and the
            // keepalive wait for Connected.
            ConnectionState.Connecting -> {
                manager.vpnStateStore.prefs.edit().putBoolean("connected", true).apply()
            }
        }
    }

    /**
     * Application-level death of an established tunnel: rotate the route,
     * record the death against the active server, then rebuild.
     */
    suspend fun recoverDeadTunnel(health: HealthState) {
        // Only a Dead verdict on a tunnel that is still Connected triggers recovery; any other
        // health value or state returns at once.
        if (health != HealthState.Dead) return
        if (DrariRelService.connectionState.value != ConnectionState.Connected) return

        val now = System.currentTimeMillis()
        // With lastActivityMillis at 100_000 and now at 120_000, quietFor is 20_000, under 30_000,
        // so the call is skipped; at 131_000 it would proceed.
        val quietFor = now - manager.lastActivityMillis
        // At most one dead-tunnel recovery per 30 seconds.
        if (quietFor < 30_000L) {
            Log.i("VpnConnectionManager", "Dead tunnel detected but cooldown active, skipping")
            return
        }
        // Without a network, wait briefly and give up if it is still missing.
        if (!manager.networkMonitor.networkAvailableFlow.value) {
            Log.i("VpnConnectionManager", "Dead tunnel detected but no network, waiting before reconnect")
            delay(3_000L)
            // After the 3-second wait with still no network, only a status message is set and
            // nothing is scheduled; the timestamp stays unchanged, so the cooldown does not block
            // the next report.
            if (!manager.networkMonitor.networkAvailableFlow.value) {
                manager.statusMessage.value = R.string.connection_status_manual_wait
                return
            }
        }
        // The cooldown is stamped only once recovery is committed, after the network check.
        manager.lastActivityMillis = now
        Log.w("VpnConnectionManager", "DEAD_DATA_PATH active tunnel detected, scheduling route rotation")
        // The engine is told the active path is dead for the present transport type, so the
        // reconnect below can pick another route.
        manager.smartConnectEngine.rejectActiveDeadDataPath(manager.networkMonitor.transportTypeFlow.value)
        // Count the death against the active server in the current bucket.
        manager.smartConnectEngine.getActiveServerId()?.let { serverId ->
            val tunnelKey = ConnectionStore.statsPrefix(
                bucketForConnectivity(
                    manager.networkMonitor.transportTypeFlow.value,
                    manager.carrierProvider.getCarrierName(),
                ),
                serverId,
            )
            // A stored count of 2 under this bucket and server prefix becomes 3, and a missing key
            // goes from 0 to 1.
            val deadsKey = tunnelKey + "deads"
            manager.smartStore.prefs.edit().putInt(deadsKey, manager.smartStore.prefs.getInt(deadsKey, 0) + 1).apply()
        }

        manager.statusCountdown.value = "Соединение нестабильно, переключаем маршрут..."
        manager.statusMessage.value = R.string.connection_status_peer_recovering

        // Report the dead data path for the active server and protocol.
        manager.smartConnectEngine.getActiveServerId()
            ?.let { deadServerId ->
                val protocol = manager.smartConnectEngine.getActiveProtocolName() ?: return@let
                // The report runs in its own coroutine so the reconnect is scheduled without
                // waiting on it; without a protocol name no report is sent.
                manager.scope.launch {
                    DeadDataReportJob(manager, deadServerId, protocol).run()
                }
            }

        manager.scheduleReconnect(
            reason = "dead tunnel",
            delayMillis = 1_000L,
        )
    }

    /** The underlying network changed. */
    suspend fun onNetworkChanged(generation: Long) {
        // With auto-reconnect off, a network change does nothing at all, not even the latch below.
        if (!manager.notificationPrefs.isAutoReconnectEnabled()) {
            Log.i("VpnConnectionManager", "Network change ignored: auto-reconnect disabled")
            return
        }
        val current = DrariRelService.connectionState.value
        when (current) {
            ConnectionState.Connected -> {
                // A changed underlying transport gets a controlled handoff;
                // otherwise a plain reconnect is scheduled.
                val networkType = manager.networkMonitor.transportTypeFlow.value
                // When the engine asks for a controlled handoff on the new transport type the
                // reconnect waits 800 ms; otherwise a null delay leaves the timing to
                // scheduleReconnect.
                if (manager.smartConnectEngine.needsControlledHandoff(networkType)) {
                    Log.i(
                        "VpnConnectionManager",
                        "Underlying transport changed to $networkType; restarting tunnel socket",
                    )
                    manager.scheduleReconnect(
                        reason = "transport handoff",
                        delayMillis = 800L,
                    )
                } else {
                    manager.scheduleReconnect(
                        reason = "network change",
                        delayMillis = null,
                    )
                }
            }

            ConnectionState.Failed -> {
                // From Failed, the manager's self-heal path takes over instead of a scheduled
                // reconnect.
                manager.selfHeal("network change")
            }

            else -> {
                // Latch the change; the settled state decides on a retry.
                manager.autoConnectEnabled = true
                // Connecting, Reconnecting and Disconnected all land here; the flag is read when
                // the state next settles into Disconnected or Failed.
                Log.i(
                    "VpnConnectionManager",
                    "Network changed while state=$current; latched for the settle",
                )
            }
        }
    }

    /** The tunnel's transport switched. */
    suspend fun onTransportSwitched(generation: Long) {
        if (!manager.notificationPrefs.isAutoReconnectEnabled()) {
            Log.i("VpnConnectionManager", "Transport switch ignored: auto-reconnect disabled")
            return
        }
        val state = DrariRelService.connectionState.value
        // Unlike onNetworkChanged, states other than Failed and Connected are ignored here and
        // nothing is latched.
        when (state) {
            ConnectionState.Failed -> manager.selfHeal("transport switch")
            ConnectionState.Connected -> {
                Log.i("VpnConnectionManager", "Transport switch while connected; restarting tunnel socket")
                // A pending network verification is cancelled before the handoff.
                val pending = manager.connectJob
                // An active connect job is cancelled and cleared so it does not run alongside the
                // handoff reconnect.
                if (pending?.isActive == true) {
                    Log.i("VpnConnectionManager", "Cancelling pending network verification for confirmed transport handoff")
                    manager.connectJob?.cancel()
                    manager.connectJob = null
                }
                manager.scheduleReconnect(
                    reason = "transport handoff",
                    delayMillis = 800L,
                )
            }
            else -> Unit
        }
    }
}
