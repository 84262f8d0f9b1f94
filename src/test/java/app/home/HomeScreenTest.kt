package app.home

import android.content.Context
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.health.ConnectionState
import com.drarirel.app.MainActivity
import com.drarirel.app.R
import com.drarirel.app.vpn.DrariRelService
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer

/**
 * The home screen as MainActivity shows it, against the replacement API server: the connect button,
 * the status text, the retry after a failure and the paywall lock. Only local-1 (WireGuard first on cellular,
 * run by the AmneziaWG stand-in) is online; the health probe asks the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var context: Context
    private lateinit var controller: ActivityController<MainActivity>
    private var settings = emptyMap<String, String>()

    @Before
    fun setUp() {
        server = ReplacementApiServer.start(0)
        server.setServerOnline("local-2", false)
        server.setBypassList(1, emptyList())
        val probe = server.serveFile("generate_204", ByteArray(0))
        settings = mapOf(
            "drarirel.api.base" to server.baseUrl(), "drarirel.api.domains" to "",
            "drarirel.doh.url" to server.baseUrl() + "/dns-query", "drarirel.update.url" to server.baseUrl() + "/app.apk",
            "drarirel.probe.url" to probe, "drarirel.probe.urls" to probe, "drarirel.probe.directUrls" to probe,
            "drarirel.tun.dns" to "127.0.0.1",
        )
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        context = RuntimeEnvironment.getApplication()
        ShadowVpnService.setPrepareResult(null)
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(context.packageName, true)
        // Past the welcome steps.
        context.getSharedPreferences("somon_auth", 0).edit().putBoolean("onboarding_done", true).commit()
        // The tunnel state is process-wide and outlives the previous test.
        DrariRelService.setState(ConnectionState.Disconnected)
    }

    @After
    fun tearDown() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Compose's UI dispatcher is one per JVM: what it posted must run before Robolectric drops the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.stop()
        settings.keys.forEach { System.clearProperty(it) }
    }

    @Test
    fun connectShowsConnectingThenConnectedAndDisconnectReturnsToIdle() {
        launch()
        pay()
        click(R.string.home_button_connect)
        waitFor(R.string.home_status_connecting)
        assertShown(R.string.home_button_cancel)
        waitFor(R.string.home_status_connected)
        assertShown(R.string.home_button_disconnect)

        click(R.string.home_button_disconnect)
        waitFor(R.string.home_status_disconnected)
        assertShown(R.string.home_button_connect)
    }

    @Test
    fun failedConnectIsRetriedAfterItsDelay() {
        // The user's chosen server (local-1, so no emergency route) goes offline after the app
        // loaded the list: every config request fails.
        context.getSharedPreferences("somon_servers", 0).edit().putString("selected_server_id", "local-1").commit()
        launch()
        waitFor("TJ \u00b7 Local 1")
        pay()
        server.setServerOnline("local-1", false)
        click(R.string.home_button_connect)
        waitFor(R.string.home_status_reconnecting)

        server.setServerOnline("local-1", true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor(R.string.home_status_connected)
    }

    @Test
    fun paymentRequiredOnConnectLocksTheScreen() {
        launch()
        assertShown(R.string.vpn_msg_access_expired)
        pay()

        server.setSubscription(guestId(), null, null)
        click(R.string.home_button_connect)
        waitFor(R.string.home_locked_action)
        assertShown(R.string.vpn_msg_access_expired)
        // The connect ends failed; without access no retry is promised (no Reconnecting).
        val running = listOf(R.string.home_status_preparing, R.string.home_status_connecting).map { context.getString(it) }
        waitUntil("connect ended") { texts().none { it in running } }
        assertShown(R.string.home_status_failed)
    }

    // ── Driving the screen

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(R.string.home_button_connect)
        waitUntil("guest sign-in") { guestId().let { it != "" && server.hasAccount(it) } }
    }

    private fun guestId(): String = context.getSharedPreferences("somon_auth", 0).getString("guest_id", null) ?: ""

    /** The account is paid on the server; back on the screen the app refreshes it and unlocks. */
    private fun pay() {
        server.setSubscription(guestId(), "month", Instant.now().plus(Duration.ofDays(30)))
        controller.pause().resume()
        waitUntil("unlocked") { !texts().contains(context.getString(R.string.home_locked_action)) }
    }

    private fun composeRoots(): List<ViewRootForTest> {
        val roots = ArrayList<ViewRootForTest>()
        fun find(v: View) {
            if (v is ViewRootForTest) roots += v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        find(controller.get().window.decorView)
        return roots
    }

    /** Runs what is due on the main thread, then recomposes and lays out the screen. */
    private fun settle() {
        val decor = controller.get().window.decorView
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            decor.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY),
            )
            decor.layout(0, 0, 1080, 2400)
        }
    }

    private fun texts(): List<String> {
        settle()
        val out = ArrayList<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.children.forEach { walk(it) }
        }
        composeRoots().forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    private fun click(label: Int) {
        val text = context.getString(label)
        settle()
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsActions.OnClick) != null &&
                n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            ) n else n.children.firstNotNullOfOrNull { find(it) }
        val node = composeRoots().firstNotNullOfOrNull { find(it.semanticsOwner.rootSemanticsNode) }
            ?: throw AssertionError("no button \"$text\" on ${texts()}")
        node.config[SemanticsActions.OnClick].action?.invoke()
        settle()
    }

    private fun assertShown(label: Int) {
        val text = context.getString(label)
        assertTrue("\"$text\" not on ${texts()}", texts().contains(text))
    }

    private fun waitFor(label: Int) = waitFor(context.getString(label))

    private fun waitFor(text: String) = waitUntil("\"$text\" shown") { texts().contains(text) }

    /**
     * Polls for at most 10 s; each round runs the main thread 250 ms further on its clock (the
     * connect path's own delays) and lets background requests answer.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("$what: timed out on ${texts()}")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(20)
        }
    }
}
