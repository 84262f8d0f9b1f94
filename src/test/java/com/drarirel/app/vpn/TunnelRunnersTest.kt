package com.drarirel.app.vpn

import android.app.Application
import android.app.Service
import android.os.Looper
import app.connect.ConnectRepository
import app.di.AppComponentImpl
import app.health.ConnectionState
import app.health.NetworkType
import app.health.VpnConnectionManager
import com.drarirel.app.DrariRelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import stubs.cores.NativeCores
import stubs.cores.ShadowTun2SocksEngine
import stubs.cores.ShadowVpnServiceBuilder
import stubs.cores.Tun2SocksCore
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Each runner other than AmneziaWG: a connect of server local-1 over its protocol, through the
 * app's SmartConnectEngine with the config the replacement API server gives a paid account,
 * reaches Connected; the engine's disconnect then takes its tunnel down.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTun2SocksEngine::class, ShadowVpnServiceBuilder::class])
class TunnelRunnersTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var app: Application
    private lateinit var manager: VpnConnectionManager
    private val services = LinkedHashMap<String, ServiceController<Service>>()
    private var startId = 0
    private val settings = listOf(
        "drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.probe.url",
        "drarirel.probe.urls", "drarirel.probe.directUrls", "drarirel.tun.dns",
    )

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        val probe = server.serveFile("/generate_204", ByteArray(0))
        // The tunnel's DNS at this machine, which XrayVpnService leaves out of the TUN interface as a loopback address.
        val values = listOf(server.baseUrl(), "", server.baseUrl() + "/dns-query", probe, probe, probe, "127.0.0.1")
        settings.zip(values).forEach { (key, value) -> System.setProperty(key, value) }
        app = RuntimeEnvironment.getApplication()
        NativeCores.install(app)
        ShadowVpnService.setPrepareResult(null)
        val component = (app as DrariRelApp).generatedComponent() as AppComponentImpl
        manager = component.appRepository.get() as VpnConnectionManager
        runBlocking {
            val token = (component.sessionManager.get() as ConnectRepository).refreshGuestToken()
            server.setSubscription(token, "month", Instant.now().plus(30, ChronoUnit.DAYS))
            VpnConnectionManager.refreshServerList(manager)
        }
    }

    @After
    fun tearDown() {
        if (DrariRelService.connectionState.value != ConnectionState.Disconnected) background { manager.smartConnectEngine.disconnect() }
        services.values.forEach { it.destroy() }
        manager.scope.cancel()
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    @Test
    fun vlessRunsXrayThroughXrayVpnService() = proxyCore("vless", 10808)

    @Test
    fun hysteria2RunsItsClientThroughXrayVpnService() = proxyCore("hysteria2", 10809)

    @Test
    fun tuicRunsSingBoxThroughXrayVpnService() = proxyCore("tuic", 10810)

    @Test
    fun udp2rawCarriesWireGuard() {
        connect("wireguard_udp2raw")
        assertTrue("udp2raw listens for WireGuard", udpPortTaken(51821))
        background { manager.smartConnectEngine.disconnect() }
        drive { !udpPortTaken(51821) }
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    @Test
    fun aminyxRunsThroughAminyxVpnService() {
        connect("aminyx")
        val tunnel = AminyxVpnService.live?.tunnel
        assertTrue(AminyxVpnService.transportReady.value && tunnel!!.isRunning)
        background { manager.smartConnectEngine.disconnect() }
        drive { AminyxVpnService.live == null }
        assertFalse(AminyxVpnService.transportReady.value || tunnel!!.isRunning)
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    // The tunnel chain of XrayVpnService: the core's SOCKS inbound on [port], tun2socks carrying the
    // TUN interface to it; after the stop neither is left.
    private fun proxyCore(route: String, port: Int) {
        connect(route)
        assertTrue(XrayVpnService.transportReady.value)
        assertTrue(Tun2SocksCore.isRunning())
        assertEquals(port, Tun2SocksCore.socksPort())
        assertTrue("the core listens", tcpPortOpen(port))
        background { manager.smartConnectEngine.disconnect() }
        drive { !XrayVpnService.transportReady.value && !tcpPortOpen(port) }
        assertFalse(Tun2SocksCore.isRunning())
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    private fun connect(route: String) {
        val engine = manager.smartConnectEngine
        assertTrue(background { engine.connect(NetworkType.WIFI, "local-1", route) })
        assertEquals(ConnectionState.Connected, DrariRelService.connectionState.value)
        assertEquals(route, engine.getActiveProtocolName())
        assertEquals("local-1", engine.getActiveServerId())
    }

    // Runs [block] off the main thread while the main thread plays the system: it starts the services
    // the app asks for and runs the main looper.
    private fun <T> background(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        drive { job.isCompleted }
        return runBlocking { job.await() }
    }

    private fun drive(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000L
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            while (true) {
                val intent = shadowOf(app).nextStartedService ?: break
                val name = intent.component!!.className
                @Suppress("UNCHECKED_CAST")
                val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>).create() }
                controller.withIntent(intent).startCommand(0, ++startId)
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun tcpPortOpen(port: Int): Boolean = try {
        Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 500) }
        true
    } catch (e: Exception) {
        false
    }

    private fun udpPortTaken(port: Int): Boolean = try {
        DatagramSocket(port, InetAddress.getByName("127.0.0.1")).close()
        false
    } catch (e: Exception) {
        true
    }
}
