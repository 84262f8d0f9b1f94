package com.drarirel.app.vpn

import android.app.Application
import android.app.Service
import android.os.Looper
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
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import stubs.cores.NativeCores
import stubs.cores.ShadowTun2SocksEngine
import stubs.cores.ShadowVpnServiceBuilder
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Issue 19: smart connect's automatic choice ranks on transport probes. Of the replacement server's two online
 * servers, local-2's proxy transports answer through the core stand-ins; local-1, first in the list, is moved to a
 * host that is not this machine, so nothing gets through its cores and its probes fail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTun2SocksEngine::class, ShadowVpnServiceBuilder::class])
class SmartConnectProbeTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var app: Application
    private lateinit var manager: VpnConnectionManager
    private val services = LinkedHashMap<String, ServiceController<Service>>()
    private var startId = 0
    private val settings = listOf(
        "drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.probe.url",
        "drarirel.probe.urls", "drarirel.probe.directUrls",
    )

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        server.setServerHost("local-1", "203.0.113.1")
        val probe = server.serveFile("/generate_204", ByteArray(0))
        settings.zip(listOf(server.baseUrl(), "", server.baseUrl() + "/dns-query", probe, probe, probe))
            .forEach { (key, value) -> System.setProperty(key, value) }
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
        // No core this test started outlives it (the fixed SOCKS ports are shared by the tests that run here).
        ProcessHandle.current().descendants().forEach { it.destroy() }
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    /**
     * An automatic connect probes both servers, stores every result per network and connects over an answered
     * transport of local-2 at its first attempt. When that route's data path dies, the reconnect on the same
     * network ranks on the stored results without probing again.
     */
    @Test
    fun automaticConnectTriesTheProbedWorkingServerFirst() {
        val engine = manager.smartConnectEngine
        val store = ProbeResultStore(app)
        assertTrue(background { engine.connect(NetworkType.WIFI, null, null) })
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
        background { engine.disconnect() }
        drive { !XrayVpnService.transportReady.value }
        assertTrue(background { engine.connect(NetworkType.WIFI, null, null) })
        assertEquals(stored, store.results(NetworkType.WIFI))
        assertEquals("local-2", engine.getActiveServerId())
        assertNotEquals(first, engine.getActiveProtocolName())
        assertProbeDecision(2)
    }

    // As in TunnelRunnersTest: runs [block] off the main thread while the main thread plays the system (it
    // starts the services the app asks for and runs the main looper).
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

    private fun logs() = ShadowLog.getLogsForTag("SmartConnectEngine").map { it.msg }

    // The [n]th automatic choice was decided on probe results, with local-2 first.
    private fun assertProbeDecision(n: Int) {
        val decisions = logs().filter { it.startsWith("Ranking: ") }
        assertEquals(n, decisions.size)
        assertTrue(decisions.last(), decisions.last().contains("probeUsed=true, winner=local-2"))
    }
}
