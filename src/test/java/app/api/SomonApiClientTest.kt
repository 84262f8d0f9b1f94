/*
 * Drives SomonApiClient against a local replacement API server started for each test. The tests
 * cover guest sign-in, failover across base URLs, session revocation, a 402 response and a refused
 * promo code. Each test signs in first, because every later call takes the returned access token.
 * The entitlement cache and revocation signal are made fresh per test, so assertions on them see
 * only that test's effects.
 */
package app.api

import android.content.Context
import app.connect.AuthStore
import com.drarirel.app.data.api.ApiException
import com.drarirel.app.data.api.SessionRevokedException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.api.ReplacementApiServer

@RunWith(RobolectricTestRunner::class)
class SomonApiClientTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var context: Context
    private lateinit var entitlementCache: EntitlementCache
    private lateinit var signal: SessionRevokedSignal

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        context = RuntimeEnvironment.getApplication()
        entitlementCache = EntitlementCache(context)
        signal = SessionRevokedSignal()
    }

    @After
    fun tearDown() = server.stop()

    private fun client(vararg bases: String) =
        SomonApiClient(bases.toList(), W4.u_2(OkHttpClient()), entitlementCache, FingerprintProvider(context, AuthStore(context)), signal)

    /**
     * Signs in as a guest through execute, which is given the request name, a builder for the
     * request and a parser for the reply, and keeps only the access token.
     */
    private fun signIn(client: SomonApiClient): String = runBlocking {
        client.execute("auth/guest", { client.guestRequest(null, null) }, { client.parseGuestAuth(it) }).accessToken
    }

    @Test
    fun guestSignInThenAuthorisedCall() = runBlocking {
        val client = client(server.baseUrl())
        val token = signIn(client)
        assertEquals(server.publicIdOf(token), client.fetchRecoveryId(token))
    }

    @Test
    fun failsOverPastADeadBaseAndPromotesTheGoodOne() = runBlocking {
        // The first base is a loopback port expected to refuse connections, so sign-in must move
        // on to the real server, which is then reported as lastGoodBaseUrl and serves the next
        // call.
        val client = client("http://127.0.0.1:9", server.baseUrl())
        val token = signIn(client)
        assertEquals(server.baseUrl(), client.lastGoodBaseUrl)
        assertEquals(server.publicIdOf(token), client.fetchRecoveryId(token))
    }

    @Test
    fun revokedSessionRaisesTheSignal() = runBlocking {
        val client = client(server.baseUrl())
        val token = signIn(client)
        server.revoke(token)
        // UNDISPATCHED runs the collector up to its first suspension right away, so it is already
        // waiting on revokedEvents before the call that triggers the signal.
        val event = async(start = CoroutineStart.UNDISPATCHED) { signal.revokedEvents.first() }
        try {
            client.fetchRecoveryId(token)
            fail("a revoked session must throw")
        } catch (e: SessionRevokedException) {
            assertEquals(401, e.code)
        }
        // The wait is bounded so that a signal that never arrives fails the test instead of
        // hanging it.
        withTimeout(5_000) { event.await() }
    }

    @Test
    fun paymentRequiredStopsAtOnceAndMarksTheCache() = runBlocking {
        val client = client(server.baseUrl())
        val token = signIn(client)
        try {
            client.execute("vpn/config", { client.configRequest(token, null, null) }, { client.parseConfig(it) })
            fail("an unpaid account must get 402")
        } catch (e: ApiException) {
            assertEquals(402, e.code)
        }
        // The 402 also leaves a payment_required status in the entitlement cache and denies
        // access.
        assertEquals("payment_required", entitlementCache.status())
        assertFalse(entitlementCache.hasAccess())
        // Exactly one /vpn/config request shows that the 402 was neither retried nor sent to
        // another base.
        assertEquals(1, server.requests().count { it.optString("path").endsWith("/vpn/config") })
    }

    @Test
    fun refusedPromoCodeIsReportedByTheParser() = runBlocking {
        val client = client(server.baseUrl())
        val token = signIn(client)
        // A refused code comes back as a PromoResult with success false and a non-empty error, not
        // as a thrown exception.
        val result = client.applyPromo("NO-SUCH-CODE", token) as PromoResult
        assertFalse(result.success)
        assertTrue(result.error!!.isNotEmpty())
    }
}
