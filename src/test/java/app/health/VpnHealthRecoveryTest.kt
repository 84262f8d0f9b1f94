package app.health

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import callbacks.NetworkStateCallback
import com.drarirel.app.R
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Health monitoring and recovery of the VPN (VpnHealthMonitor, TunnelEventHandler, ReconnectTask, NetworkTransportMonitor, EntitlementWatchdog). */
@RunWith(RobolectricTestRunner::class)
class VpnHealthRecoveryTest : VpnTestBed() {

    @Test
    fun deadTunnelIsReconnectedOverAnotherRoute() {
        connectOverAmneziaWg()
        probeUp.set(false)
        val health = runBlocking { List(3) { manager.tunnelWatchdog.refreshOnce() } }
        assertEquals(listOf(HealthState.Degraded, HealthState.Degraded, HealthState.Dead), health)
        probeUp.set(true)
        waitFor(20, "reconnected") { states.size >= 7 }
        assertEquals(
            listOf(ConnectionState.Disconnected, ConnectionState.Connecting, ConnectionState.Connected, ConnectionState.Reconnecting,
                ConnectionState.Disconnected, ConnectionState.Connecting, ConnectionState.Connected),
            states,
        )
        // The dead AmneziaWG route was dropped for this network; the next route of the server took over.
        assertEquals(VpnProtocol.WireGuard, DrariRelService.debugInfo.value.protocol)
    }

    @Test
    fun networkChangeDuringConnectRetriesOnce() {
        selectedServerRefusesConfigs()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = shadowOf(cm).networkCallbacks.filterIsInstance<NetworkStateCallback>().single()
        val first = ShadowNetwork.newInstance(101)
        callback.onCapabilitiesChanged(first, cellular())
        assertEquals(ConnectOutcome.STARTED, manager.connect())
        // The phone moves to another cellular network while the connect runs.
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(102), cellular())
        callback.onLost(first)
        waitFor(2, "the change latched") { manager.autoConnectEnabled }
        // The state flow may skip quick intermediate states, so the retry is read from its Reconnecting.
        waitFor(20, "the retry to fail") { ConnectionState.Reconnecting in states && states.last() == ConnectionState.Failed }
        val requests = configRequests()
        Thread.sleep(2_500)
        assertEquals(1, states.count { it == ConnectionState.Reconnecting })
        assertEquals(ConnectionState.Failed, states.last())
        assertEquals(requests, configRequests())
    }

    @Test
    fun reconnectBudgetEndsAfterThreeAttempts() {
        selectedServerRefusesConfigs()
        // Reconnects as the event handlers schedule them (here without the handoff's 800 ms wait), each failing.
        for (attempt in 1..3) {
            manager.scheduleReconnect("transport handoff", 0L)
            waitFor(10, "reconnect $attempt to fail") {
                manager.reconnectAttempts == attempt && manager.connectJob?.isActive == false &&
                    DrariRelService.connectionState.value == ConnectionState.Failed
            }
        }
        manager.scheduleReconnect("transport handoff", 0L)
        assertEquals(ConnectionState.Failed, DrariRelService.connectionState.value)
        assertEquals("Reconnect failed after 3 attempts", DrariRelService.debugInfo.value.error)
        assertEquals(R.string.reconnect_failed, manager.statusMessage.value)
        assertEquals(0, manager.reconnectAttempts)
        assertFalse(manager.connectJob!!.isActive)
    }

    @Test
    fun lostEntitlementStopsTheVpn() = runTest {
        connectOverAmneziaWg()
        server.setSubscription(token, null, null)
        // The watchdog's ten-minute wait passes in virtual time.
        EntitlementWatchdog(manager).run()
        assertEquals(R.string.vpn_msg_access_expired, manager.statusMessage.value)
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
        assertFalse(manager.vpnStateStore.prefs.getBoolean("connected", true))
        assertFalse(manager.entitlementCache.hasAccess())
    }

    private fun cellular(): NetworkCapabilities = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
