/*
 * Builds the real DI component against the replacement server and checks ConnectRepository
 * together with the stores around it. The tests cover the server list and its cache file, the
 * config fetch and its 402 paywall case, and the emergency candidates from the shipped resource.
 * They also cover the per-network last good profile and its 30-day expiry. setUp points three
 * system properties at the local server before the component exists, and tearDown clears them so
 * later tests start from defaults. Each store is taken from its provider getter and cast to the
 * concrete type the test needs.
 */
package app.connect

import android.app.Application
import app.di.AppComponentImpl
import app.health.NetworkType
import app.health.ProtocolConfig
import app.health.VpnProtocol
import dagger.hilt.android.internal.modules.ApplicationContextModule
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.api.ReplacementApiServer
import java.io.File
import java.time.Instant
import java.time.temporal.ChronoUnit

/** ConnectRepository and its stores as DI builds them (SwitchingProvider ids 1, 2, 3, 12, 13), against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ConnectRepositoryTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var app: Application
    private lateinit var component: AppComponentImpl
    private lateinit var repo: ConnectRepository

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        // These properties are set before AppComponentImpl is created, so anything built at
        // creation time already sees them.
        System.setProperty("drarirel.api.base", server.baseUrl())
        System.setProperty("drarirel.api.domains", "")
        System.setProperty("drarirel.doh.url", server.baseUrl() + "/dns-query")
        app = RuntimeEnvironment.getApplication()
        component = AppComponentImpl(ApplicationContextModule(app))
        repo = component.connectRepository.get() as ConnectRepository
    }

    @After
    fun tearDown() {
        server.stop()
        listOf("drarirel.api.base", "drarirel.api.domains", "drarirel.doh.url").forEach { System.clearProperty(it) }
    }

    @Test
    fun serverListIsFetchedAndReadBackInOrderFromTheRegistry() = runBlocking {
        val store = component.prefsStore.get() as ServerStore
        val registry = component.deviceInfo.get() as ServerRegistry
        // As VpnConnectionManager.refreshServerList joins them.
        val servers = repo.fetchServers()
        // The fetch yields three servers in id order.
        assertEquals(listOf("local-1", "local-2", "local-3"), servers.map { it.id })
        // Saved both to the store and to the registry, matching how the app joins them.
        store.saveServers(servers)
        registry.updateServers(servers)

        // The next start reads the cache file; without the file it rebuilds it from ServerStore.
        for (rebuild in listOf(false, true)) {
            if (rebuild) assertEquals(true, File(app.filesDir, "servers_v3.json").delete())
            @Suppress("UNCHECKED_CAST")
            val online = ServerRegistry(app, store).getOnlineServers() as List<RegisteredServer>
            // Only local-1 and local-2 come back as online, with priorities 1 and 2, although
            // three servers were fetched.
            assertEquals(listOf("local-1", "local-2"), online.map { it.id })
            assertEquals(listOf(1, 2), online.map { it.priority })
            assertEquals(listOf("vless", "amneziawg", "hysteria2"), online[1].fallbackOrder)
            assertEquals(listOf("vless", "amneziawg", "hysteria2"), online[1].enabledProtocols)
        }
        // A cache that cannot be written (its path taken by a folder) gives an empty list, not endless rebuilds.
        File(app.filesDir, "servers_v3.json").apply { delete(); mkdir() }
        // With a folder in the file's place, the read returns an empty list and the test finishes
        // instead of looping.
        assertEquals(emptyList<Any>(), ServerRegistry(app, store).getOnlineServers())
    }

    @Test
    fun configForAServerAndProtocolAndPaywallBlockOn402() = runBlocking {
        // A guest without a plan: one /vpn/config call, refused with 402, and no fallback.
        assertEquals(ConnectionFailure(FailureReason.Auth, "paywall_blocked"), repo.fetchConfig("vless", "local-1"))
        // Exactly one request shows that the refusal was not retried and triggered no fallback.
        assertEquals(1, server.requests().count { it.optString("path") == "/vpn/config" })

        // The token that the first fetch's guest sign-in left in AuthStore is given a 30-day plan
        // on the server, after which the same fetch succeeds from the network.
        val token = (component.dataStore.get() as AuthStore).accessToken
        server.setSubscription(token, "month", Instant.now().plus(30, ChronoUnit.DAYS))
        val ready = repo.fetchConfig("vless", "local-1") as EmergencyReady
        assertEquals(ConnectSource.Network, ready.source)
        assertEquals("vless", ready.protocol)
        assertEquals("local-1", ready.serverId)
        // The last /vpn/config request's query shows that the chosen server and protocol reached
        // the server as parameters.
        val query = server.requests().last { it.optString("path") == "/vpn/config" }.getJSONObject("query")
        assertEquals("local-1", query.optString("server"))
        assertEquals("vless", query.optString("protocol"))
        // The vless:// link is expanded into an Xray config for that server's Reality endpoint.
        val vless = JSONObject(ready.config!!).getJSONArray("outbounds").getJSONObject(0)
        val endpoint = vless.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0)
        assertEquals("127.0.0.1:8443", endpoint.getString("address") + ":" + endpoint.getInt("port"))
        val reality = vless.getJSONObject("streamSettings").getJSONObject("realitySettings")
        assertEquals("48Bu8P-61GeKIWeJVPs9Oc44zZMFLWAqb2CqrIKvdmk", reality.getString("publicKey"))
    }

    @Test
    fun emergencyCandidatesForWifiAndCellularFromTheShippedResource() {
        val loader = component.analyticsTracker.get() as EmergencyConfigLoader
        // The bucket is used as a peer index, and the last candidate's index is 1 minus it. Bucket
        // 0 gives [null, 0, 1] and bucket 1 gives [null, 1, 0], so the two AmneziaWG candidates
        // cover both indices in a per-device order.
        val bucket = loader.stableBucket(2)
        for (network in listOf(NetworkType.WIFI, NetworkType.CELLULAR)) {
            val candidates = loader.serversFor(network)
            // The device's own AmneziaWG peer comes right after Reality; the rest of the pool goes last.
            assertEquals(listOf("xray_reality", "amneziawg", "amneziawg"), candidates.map { it.protocol })
            assertEquals(listOf(null, bucket, 1 - bucket), candidates.map { it.peerIndex })
            // Every candidate points at the same emergency server, whose Reality endpoint is on
            // port 8443.
            assertEquals(setOf("emergency-local-1"), candidates.map { it.server.id }.toSet())
            assertEquals(8443, candidates[0].server.reality!!.port)
        }
    }

    @Test
    fun lastGoodProfileIsKeptPerNetworkAndExpiresAfter30Days() {
        // The two profiles differ only in MTU, 1380 and 1280, so each network's record can be told
        // apart.
        val wifi = profile(1380)
        val cellular = profile(1280)
        // WIFI is promoted with a connect time of 850 ms; CELLULAR gets none, and saving WIFI
        // alone leaves CELLULAR empty.
        repo.promoteProfile(NetworkType.WIFI, wifi, 850)
        assertNull(repo.loadValidatedProfile(NetworkType.CELLULAR))
        repo.promoteProfile(NetworkType.CELLULAR, cellular, null)
        assertEquals(wifi.profileId, repo.loadValidatedProfile(NetworkType.WIFI)?.profileId)
        assertEquals(cellular.profileId, repo.loadValidatedProfile(NetworkType.CELLULAR)?.profileId)

        val store = component.localeStore.get() as ConnectionStore
        val last = store.loadLastSuccessful(NetworkType.WIFI)!!
        // The stored WIFI record keeps the server, protocol, connect time and MTU, where 850 and
        // 1380 are the values passed above.
        assertEquals(listOf("local-1", "amneziawg", "850", "1380"),
            listOf(last.serverId, last.protocol, last.connectTimeMs.toString(), last.mtu.toString()))

        val timestampKey = ConnectionStore.lastConnectionPrefix(NetworkType.WIFI) + "timestamp"
        val day = 86_400_000L
        // The saved timestamp is backdated: a 29-day-old record still loads, while a 31-day-old
        // one is dropped by both the store and the repository, and the untouched CELLULAR record
        // survives.
        store.prefs.edit().putLong(timestampKey, System.currentTimeMillis() - 29 * day).commit()
        assertNotNull(repo.loadValidatedProfile(NetworkType.WIFI))
        store.prefs.edit().putLong(timestampKey, System.currentTimeMillis() - 31 * day).commit()
        assertNull(store.loadLastSuccessful(NetworkType.WIFI))
        assertNull(repo.loadValidatedProfile(NetworkType.WIFI))
        assertEquals(cellular.profileId, repo.loadValidatedProfile(NetworkType.CELLULAR)?.profileId)
    }

    private fun profile(mtu: Int): ConnectParams {
        val text = """
            [Interface]
            PrivateKey = 8IFjT3jZrFzLDOlddD8Dn4Vei+vgvxepzoJu7tQvOX0=
            Address = 10.8.1.2/32
            MTU = $mtu
            Jc = 4
            Jmin = 40
            Jmax = 70
            S1 = 52
            S2 = 87
            H1 = 1196729832
            H2 = 2113434861
            H3 = 1401936401
            H4 = 2083112945

            [Peer]
            PublicKey = /I78iwhYyOeFRz9rD9OVAClVv5poNXO/8jaMaY8zPyc=
            Endpoint = 127.0.0.1:51820
            AllowedIPs = 0.0.0.0/0, ::/0
        """.trimIndent()
        // The text is parsed as an AmneziaWG config for local-1, with the network as its source.
        return ConnectRepository.buildProfile(ProtocolConfig("local-1", "Local 1", text, VpnProtocol.AmneziaWG), ConnectSource.Network)
    }
}
