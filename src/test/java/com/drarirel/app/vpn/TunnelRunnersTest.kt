package com.drarirel.app.vpn

import android.app.Application
import app.connect.ConnectRepository
import app.connect.ProbeResultStore
import app.di.AppComponentImpl
import app.health.ConnectionState
import app.health.NetworkType
import app.health.VpnConnectionManager
import app.probe.ProbeStatus
import com.drarirel.app.DrariRelApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLog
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
 * reaches Connected; the engine's disconnect then takes its tunnel down. And smart connect's automatic
 * choice, ranked on the transport probes of these runners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTun2SocksEngine::class, ShadowVpnServiceBuilder::class])
class TunnelRunnersTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var app: Application
    private lateinit var manager: VpnConnectionManager
    private lateinit var system: ServiceDriver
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
        system = ServiceDriver(app)
        NativeCores.install(app)
        ShadowVpnService.setPrepareResult(null)
        val component = (app as DrariRelApp).generatedComponent() as AppComponentImpl
        manager = component.appRepository.get() as VpnConnectionManager
        runBlocking {
            val token = (component.connectRepository.get() as ConnectRepository).refreshGuestToken()
            server.setSubscription(token, "month", Instant.now().plus(30, ChronoUnit.DAYS))
            VpnConnectionManager.refreshServerList(manager)
        }
    }

    @After
    fun tearDown() {
        if (DrariRelService.connectionState.value != ConnectionState.Disconnected) system.background { manager.smartConnectEngine.disconnect() }
        system.destroy()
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
        system.background { manager.smartConnectEngine.disconnect() }
        system.drive { !udpPortTaken(51821) }
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    @Test
    fun aminyxRunsThroughAminyxVpnService() {
        connect("aminyx")
        val tunnel = AminyxVpnService.live?.tunnel
        assertTrue(AminyxVpnService.transportReady.value && tunnel!!.isRunning)
        // The traffic figures as the tunnel counts them: sent to the exit, received from it.
        val stats = manager.smartConnectEngine.readActiveTunnelStats()!!
        assertEquals(tunnel!!.bytesToExit to tunnel.bytesFromExit, stats.txBytes to stats.rxBytes)
        system.background { manager.smartConnectEngine.disconnect() }
        system.drive { AminyxVpnService.live == null }
        assertFalse(AminyxVpnService.transportReady.value || tunnel!!.isRunning)
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    /**
     * A connect cancelled while Hysteria2 waits for its transport: the service that the runner started is told to
     * stop, and the cancellation is not recorded as a runner failure.
     */
    @Test
    fun aHysteria2StartCancelledWhileWaitingStopsItsService() {
        val job = CoroutineScope(Dispatchers.IO).launch { manager.smartConnectEngine.connect(NetworkType.WIFI, "local-1", "hysteria2") }
        // Nothing plays the system here, so XrayVpnService is asked to start but its transport never gets ready.
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(app).peekNextStartedService() == null) {
            check(System.currentTimeMillis() < deadline) { "no service start" }
            Thread.sleep(20)
        }
        runBlocking { job.cancelAndJoin() }
        val asked = generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList()
        assertEquals(listOf(XrayVpnService.createStartIntent(app, null).action, XrayVpnService.createStopIntent(app).action), asked)
        assertFalse("the cancellation recorded as a runner failure", ShadowLog.getLogsForTag("CrashReporter").any { it.msg.startsWith("hysteria2_runner_fail") })
    }

    /**
     * An automatic connect probes both servers, stores every result per network and connects over an answered
     * transport of local-2 at its first attempt. When that route's data path dies, the reconnect on the same
     * network ranks on the stored results without probing again.
     */
    @Test
    fun automaticConnectTriesTheProbedWorkingServerFirst() {
        // local-1, first in the list, moves to a host that is not this machine: nothing gets through its cores
        // and its probes fail, while local-2's proxy transports answer through the core stand-ins.
        server.setServerHost("local-1", "203.0.113.1")
        val engine = manager.smartConnectEngine
        val store = ProbeResultStore(app)
        assertTrue(system.background { engine.connect(NetworkType.WIFI, null, null) })
        val stored = store.results(NetworkType.WIFI)
        assertEquals(setOf("vless", "hysteria2", "tuic"), stored.getValue("local-1").map { it.protocol }.toSet())
        assertTrue(stored.getValue("local-1").all { it.status == ProbeStatus.Failed })
        assertEquals(setOf("vless", "hysteria2"), stored.getValue("local-2").map { it.protocol }.toSet())
        val working = stored.getValue("local-2").filter { it.status == ProbeStatus.Working }.map { it.protocol }
        assertEquals("local-2", engine.getActiveServerId())
        val first = engine.getActiveProtocolName()
        assertTrue("$first in $working", first in working)
        assertProbeDecision(1)
        assertTrue(logs().last { it.startsWith("Connected to ") }.endsWith("after 1 attempt(s)"))

        // As the app's reconnect does: the dead route is dropped, the tunnel taken down, then a new connect.
        engine.rejectActiveDeadDataPath(NetworkType.WIFI)
        system.background { engine.disconnect() }
        system.drive { !XrayVpnService.transportReady.value }
        assertTrue(system.background { engine.connect(NetworkType.WIFI, null, null) })
        assertEquals(stored, store.results(NetworkType.WIFI))
        assertEquals("local-2", engine.getActiveServerId())
        assertNotEquals(first, engine.getActiveProtocolName())
        assertProbeDecision(2)
    }

    // The tunnel chain of XrayVpnService: the core's SOCKS inbound on [port], tun2socks carrying the
    // TUN interface to it; after the stop neither is left.
    private fun proxyCore(route: String, port: Int) {
        connect(route)
        assertTrue(XrayVpnService.transportReady.value)
        assertTrue(Tun2SocksCore.isRunning())
        assertEquals(port, Tun2SocksCore.socksPort())
        assertTrue("the core listens", tcpPortOpen(port))
        system.background { manager.smartConnectEngine.disconnect() }
        system.drive { !XrayVpnService.transportReady.value && !tcpPortOpen(port) }
        assertFalse(Tun2SocksCore.isRunning())
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }

    private fun connect(route: String) {
        val engine = manager.smartConnectEngine
        assertTrue(system.background { engine.connect(NetworkType.WIFI, "local-1", route) })
        assertEquals(ConnectionState.Connected, DrariRelService.connectionState.value)
        assertEquals(route, engine.getActiveProtocolName())
        assertEquals("local-1", engine.getActiveServerId())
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

    private fun logs() = ShadowLog.getLogsForTag("SmartConnectEngine").map { it.msg }

    // The [n]th automatic choice was decided on probe results, with local-2 first.
    private fun assertProbeDecision(n: Int) {
        val decisions = logs().filter { it.startsWith("Ranking: ") }
        assertEquals(n, decisions.size)
        assertTrue(decisions.last(), decisions.last().contains("probeUsed=true, winner=local-2"))
    }
}
