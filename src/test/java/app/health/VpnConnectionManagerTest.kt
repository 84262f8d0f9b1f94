package app.health

import com.drarirel.app.vpn.DrariRelService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 5: a connect through VpnConnectionManager and SmartConnectEngine, then the user's stop; a connect with no working candidate. */
@RunWith(RobolectricTestRunner::class)
class VpnConnectionManagerTest : VpnTestBed() {

    @Test
    fun connectsOverAmneziaWgThenStopsByUser() {
        connectOverAmneziaWg()
        assertEquals(VpnProtocol.AmneziaWG, DrariRelService.debugInfo.value.protocol)
        assertEquals("Local 1", DrariRelService.connectedServerName.value)
        // AmneziaWgRunner brought the tunnel up through the AmneziaWG backend and sees this session's handshake.
        assertTrue(manager.smartConnectEngine.readActiveTunnelStats()!!.hasRecentHandshake)
        val fetched = server.requests().first { it.optString("path") == "/vpn/config" }.getJSONObject("query")
        assertEquals("amneziawg", fetched.optString("protocol"))
        assertEquals("local-1", manager.vpnStateStore.prefs.getString("server_id", null))

        manager.stopByUser()
        waitFor(5, "Disconnected") { states.last() == ConnectionState.Disconnected }
        assertEquals(listOf(ConnectionState.Disconnected, ConnectionState.Connecting, ConnectionState.Connected, ConnectionState.Disconnected), states)
        assertFalse(manager.vpnStateStore.prefs.getBoolean("connected", true))
        assertNull(manager.smartConnectEngine.readActiveTunnelStats())
    }

    @Test
    fun connectFailingOnEveryCandidateEndsFailed() {
        selectedServerRefusesConfigs()
        assertEquals(ConnectOutcome.STARTED, manager.connect())
        waitForState(ConnectionState.Failed)
        val asked = server.requests().filter { it.optString("path") == "/vpn/config" }.map { it.getJSONObject("query").optString("protocol") }
        assertTrue(asked.toString(), asked.containsAll(listOf("amneziawg", "wireguard", "vless", "hysteria2")))
        assertEquals(listOf(ConnectionState.Disconnected, ConnectionState.Connecting, ConnectionState.Failed), states)
        assertEquals("no server available", DrariRelService.debugInfo.value.error)
        assertNull(DrariRelService.connectedServerName.value)
    }
}
