package app.health

import app.connect.ConnectRepository
import app.connect.ServerStore
import app.device.NetworkInfoProvider
import app.di.AppComponentImpl
import com.drarirel.app.DrariRelApp
import com.drarirel.app.vpn.DrariRelService
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The VPN side as the app builds it: DrariRelApp's component gives the VpnConnectionManager (and with it
 * the SmartConnectEngine, the runners and the health monitor), its API client pointed at the replacement
 * server, the health probes at a local endpoint that answers 204 while [probeUp] is set and 503 otherwise.
 */
abstract class VpnTestBed {
    lateinit var server: ReplacementApiServer
    lateinit var manager: VpnConnectionManager
    lateinit var component: AppComponentImpl
    lateinit var token: String
    val probeUp = AtomicBoolean(true)
    /** Every connection state seen from the start of the test. */
    val states = CopyOnWriteArrayList<ConnectionState>()
    private lateinit var probe: HttpServer
    private val watcher = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    private val settings = listOf("drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.probe.urls", "drarirel.probe.directUrls")

    @Before
    fun startVpnSide() {
        server = ReplacementApiServer.start(0)
        probe = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/generate_204") { ex -> ex.sendResponseHeaders(if (probeUp.get()) 204 else 503, -1); ex.close() }
            start()
        }
        val probeUrl = "http://127.0.0.1:${probe.address.port}/generate_204"
        System.setProperty("drarirel.api.base", server.baseUrl())
        System.setProperty("drarirel.api.domains", "")
        System.setProperty("drarirel.doh.url", "http://127.0.0.1:${probe.address.port}/dns-query")
        System.setProperty("drarirel.probe.urls", probeUrl)
        System.setProperty("drarirel.probe.directUrls", probeUrl)
        ShadowVpnService.setPrepareResult(null)
        DrariRelService.setState(ConnectionState.Disconnected)
        DrariRelService._debugInfo.value = DebugInfo()
        component = (RuntimeEnvironment.getApplication() as DrariRelApp).generatedComponent() as AppComponentImpl
        manager = component.appRepository.get() as VpnConnectionManager
        watcher.launch(start = CoroutineStart.UNDISPATCHED) { DrariRelService.connectionState.collect { states += it } }
    }

    @After
    fun stopVpnSide() {
        watcher.cancel()
        manager.scope.cancel()
        runBlocking { manager.smartConnectEngine.disconnect() }
        probe.stop(0)
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    /** A guest account with a paid plan, as the app learns it from subscription/status. */
    fun signInPaid() = runBlocking {
        token = (component.connectRepository.get() as ConnectRepository).refreshGuestToken()
        server.setSubscription(token, "month", Instant.now().plus(30, ChronoUnit.DAYS))
        assertTrue((component.networkInfoProvider.get() as NetworkInfoProvider).refresh())
    }

    /** The user's pick of server and protocol, where the server list screen keeps it. */
    fun select(serverId: String, transport: String) {
        (component.prefsStore.get() as ServerStore).prefs.edit()
            .putString("selected_server_id", serverId).putString("selected_transport", transport).commit()
    }

    /**
     * Connects over local-1's AmneziaWG config as the user would, and waits until the tunnel is up and the
     * manager has handled it (state persisted, health monitoring started).
     */
    fun connectOverAmneziaWg() {
        signInPaid()
        select("local-1", "amneziawg")
        assertEquals(ConnectOutcome.STARTED, manager.connect())
        assertEquals(ConnectionState.Connecting, DrariRelService.connectionState.value)
        waitForState(ConnectionState.Connected)
        waitFor(5, "the Connected handling") { manager.tunnelWatchdog.monitorJob != null }
    }

    /** The user's server as the app last listed it, which has since stopped giving configs for any protocol. */
    fun selectedServerRefusesConfigs() {
        signInPaid()
        select("local-1", "amneziawg")
        runBlocking { VpnConnectionManager.refreshServerList(manager) }
        server.setServerOnline("local-1", false)
    }

    fun configRequests() = server.requests().count { it.optString("path") == "/vpn/config" }

    /** Waits (at most [seconds]) until [done] holds. */
    fun waitFor(seconds: Long = 20, what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what; states=$states")
            Thread.sleep(50)
        }
    }

    fun waitForState(state: ConnectionState, seconds: Long = 20) =
        waitFor(seconds, "$state") { DrariRelService.connectionState.value == state && states.lastOrNull() == state }
}
