package app.health

import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * A connect through VpnConnectionManager and SmartConnectEngine, then the user's stop; a connect cancelled
 * before its handshake; a connect with no working candidate.
 */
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

    /** A connect cancelled while AmneziaWG waits for the handshake of a server that does not answer takes its tunnel down. */
    @Test
    fun connectCancelledWhileWaitingForTheHandshakeTakesTheTunnelDown() {
        signInPaid()
        server.setServerHost("local-1", "203.0.113.1")
        runBlocking { VpnConnectionManager.refreshServerList(manager) }
        val job = CoroutineScope(Dispatchers.IO).launch { manager.smartConnectEngine.connect(NetworkType.WIFI, "local-1", "amneziawg") }
        waitFor(what = "the tunnel up") { tunnelStates().lastOrNull() == "UP" }
        runBlocking { job.cancelAndJoin() }
        assertEquals(listOf("UP", "DOWN"), tunnelStates())
    }

    private fun tunnelStates() = ShadowLog.getLogsForTag("AmneziaWgRunner").map { it.msg }
        .filter { it.startsWith("AmneziaWG state: ") }.map { it.removePrefix("AmneziaWG state: ") }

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
