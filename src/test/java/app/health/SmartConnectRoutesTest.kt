package app.health

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.ServiceDriver
import com.drarirel.app.vpn.XrayVpnService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.cores.NativeCores
import stubs.cores.ShadowTun2SocksEngine
import stubs.cores.ShadowVpnServiceBuilder
import stubs.cores.Tun2SocksCore
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL

/**
 * The route that SmartConnectEngine takes as the app connects (VpnConnectionManager with the user's
 * pick): a server's cellular order kept through ServerRegistry's cache, a chosen transport over a stored
 * profile; and a Hysteria2 tunnel after another one in the same process staying up until stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTun2SocksEngine::class, ShadowVpnServiceBuilder::class])
class SmartConnectRoutesTest : VpnTestBed() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val system by lazy { ServiceDriver(app) }

    @Before
    fun installCores() {
        NativeCores.install(app)
    }

    @After
    fun stopServices() = system.destroy()

    @Test
    fun cellularOrderIsKeptThroughTheServerCache() {
        signInPaid()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        // Any transport: local-1's cellular order [wireguard, amneziawg, hysteria2] leads, not its order [amneziawg, ...].
        select("local-1", "")
        assertEquals(ConnectOutcome.STARTED, manager.connect())
        waitForState(ConnectionState.Connected)
        assertEquals("wireguard", requestedProtocols().first())
        assertEquals("wireguard", manager.smartConnectEngine.getActiveProtocolName())
    }

    @Test
    fun chosenTransportIsNotReplacedByTheStoredProfile() {
        connectOverAmneziaWg()
        manager.stopByUser()
        waitForState(ConnectionState.Disconnected)
        select("local-1", "wireguard")
        connectAndDrive()
        assertEquals(listOf("amneziawg", "wireguard"), requestedProtocols())
        assertEquals("wireguard", manager.smartConnectEngine.getActiveProtocolName())
        assertEquals(VpnProtocol.WireGuard, DrariRelService.debugInfo.value.protocol)
    }

    @Test
    fun hysteria2StaysUpAfterAnotherTunnel() {
        signInPaid()
        select("local-1", "vless")
        connectAndDrive()
        // The user's stop, and a new connect as soon as the app shows Disconnected.
        manager.stopByUser()
        drive { DrariRelService.connectionState.value == ConnectionState.Disconnected && !XrayVpnService.transportReady.value }
        select("local-1", "hysteria2")
        connectAndDrive()
        assertEquals("hysteria2", manager.smartConnectEngine.getActiveProtocolName())
        val hysteria2Start = system.startId
        val file = server.serveFile("/file.bin", ByteArray(4096) { it.toByte() })
        // Traffic moves: a download through the core's SOCKS inbound, and what tun2socks carries reaches the app's figures.
        assertEquals(4096, viaSocks(file, 10809))
        Tun2SocksCore.carry(5000L, 700L)
        drive(10_000) { DrariRelService.traffic.value == Pair(700L, 5000L) }
        val until = System.currentTimeMillis() + 4_000
        drive { System.currentTimeMillis() > until }
        assertTrue(XrayVpnService.transportReady.value && Tun2SocksCore.isRunning())
        assertEquals(ConnectionState.Connected, DrariRelService.connectionState.value)
        assertEquals(4096, viaSocks(file, 10809))
        // The previous tunnel's stop did not end the service that now carries Hysteria2.
        assertNotEquals(hysteria2Start, shadowOf(system.services.getValue(XrayVpnService::class.java.name).get()).stopSelfId)
        // The user's stop ends the core (its SOCKS inbound closes) and tun2socks.
        manager.stopByUser()
        drive { !XrayVpnService.transportReady.value && !portOpen(10809) }
        assertFalse(Tun2SocksCore.isRunning())
    }

    private fun requestedProtocols() =
        server.requests().filter { it.optString("path") == "/vpn/config" }.map { it.getJSONObject("query").optString("protocol") }

    private fun connectAndDrive() {
        assertEquals(ConnectOutcome.STARTED, manager.connect())
        drive { DrariRelService.connectionState.value == ConnectionState.Connected }
    }

    private fun viaSocks(url: String, port: Int): Int =
        URL(url).openConnection(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port))).getInputStream().use { it.readBytes().size }

    private fun portOpen(port: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }
        true
    } catch (e: Exception) {
        false
    }

    private fun drive(timeoutMs: Long = 60_000L, done: () -> Boolean) =
        system.drive(timeoutMs, { "states=$states error=${DrariRelService.debugInfo.value.error}" }, done)
}
