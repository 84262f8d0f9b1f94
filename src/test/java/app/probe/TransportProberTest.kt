/*
 * Checks that a probe of one server's transport is saved per network type and that a later probe
 * of the same transport replaces it. setUp starts the replacement server on a free port, serves an
 * empty probe file, points the app's API, DoH and probe settings at it through system properties
 * and installs the native cores; tearDown stops the server and clears those properties. The test
 * takes the repository and token provider from the app's generated component, signs in as a guest
 * with a paid plan, resolves local-1's hysteria2 config into the cache, then saves two probes, one
 * that succeeds and one that fails.
 */
package app.probe

import android.app.Application
import app.connect.ConnectRepository
import app.connect.ProbeResultStore
import app.di.AppComponentImpl
import app.health.NetworkType
import com.drarirel.app.DrariRelApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.api.ReplacementApiServer
import stubs.cores.NativeCores
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class TransportProberTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var app: Application
    /**
     * The keys set in setUp and cleared in tearDown; their order must match the values zipped with
     * them in setUp.
     */
    private val settings = listOf("drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url", "drarirel.probe.url")

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        // serveFile returns the full URL of the served empty body, and that URL becomes the probe
        // target.
        val probe = server.serveFile("/generate_204", ByteArray(0))
        // zip pairs keys and values by position: the server as API base, an empty domain list, DoH
        // under /dns-query, and the probe URL.
        settings.zip(listOf(server.baseUrl(), "", server.baseUrl() + "/dns-query", probe)).forEach { (k, v) -> System.setProperty(k, v) }
        app = RuntimeEnvironment.getApplication()
        NativeCores.install(app)
    }

    @After
    fun tearDown() {
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    /**
     * A probe of local-1's hysteria2 transport (its client on a free SOCKS port, a request through
     * it) is stored per network and read back; a later probe of the same transport replaces it.
     */
    @Test
    fun probeResultIsStoredAndReadBack() = runBlocking {
        val component = (app as DrariRelApp).generatedComponent() as AppComponentImpl
        // Cast to its concrete class so the test can reach its prober.
        val setup = component.authTokenProvider.get() as AuthTokenProvider
        val repo = component.connectRepository.get() as ConnectRepository
        // The guest token's account gets a paid month before the server list and configs are
        // requested.
        server.setSubscription(repo.refreshGuestToken(), "month", Instant.now().plus(30, ChronoUnit.DAYS))
        val entry = repo.fetchServers().first { it.id == "local-1" }
        // A fresh resolve fetches the transport's config and caches it; the saved probe runs from the cache.
        assertTrue(setup.prober.resolveTransport(entry, "hysteria2", false)!!.startsWith("hysteria2://"))
        val latencies = ConcurrentHashMap<String, Int?>()

        saveProbeResult(setup, ProbeEntry("hysteria2", entry), NetworkType.WIFI, latencies)
        val stored = ProbeResultStore(app).results(NetworkType.WIFI)["local-1"]!!.single()
        assertEquals("hysteria2", stored.protocol)
        assertEquals(ProbeStatus.Working, stored.status)
        // The stored latency must equal what the same call recorded for local-1 in the shared map.
        assertEquals(latencies["local-1"], stored.latencyMs)
        // A result saved under WIFI leaves the CELLULAR results empty.
        assertTrue(ProbeResultStore(app).results(NetworkType.CELLULAR).isEmpty())

        // Points the probe at a local port where the request fails; the test expects the next
        // probe to read this property.
        System.setProperty("drarirel.probe.url", "http://127.0.0.1:9/generate_204")
        saveProbeResult(setup, ProbeEntry("hysteria2", entry), NetworkType.WIFI, latencies)
        // single() shows the failed result replaced the earlier one instead of adding a second
        // entry.
        val again = ProbeResultStore(app).results(NetworkType.WIFI)["local-1"]!!.single()
        assertEquals(ProbeStatus.Failed, again.status)
        assertNull(again.latencyMs)
    }
}
