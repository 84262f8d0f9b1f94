/*
 * Drives the server picker through MainActivity with the shared helpers clickOn, idleUntil and
 * screenTexts, and checks results in the "somon_servers" preferences and in the replacement
 * server's request log. setUp starts the server through AppTestSupport, empties bypass list 1,
 * lets VPN preparation and the battery-optimization check pass, subscribes the account and marks
 * onboarding done, so every launch lands on the home screen. tearDown closes the activity if one
 * was launched, runs what is left on the main looper, then stops the server. configRequests and
 * configuredServers turn the request log into the set of server ids a connect asked for, counted
 * from a given request onward.
 */
package app.screen

import android.content.Context
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.ViewModelProvider
import app.di.clickOn
import app.di.idleUntil
import app.di.screenTexts
import app.health.ConnectionState
import app.home.HomeViewModel
import com.drarirel.app.AppTestSupport
import com.drarirel.app.MainActivity
import com.drarirel.app.R
import com.drarirel.app.vpn.DrariRelService
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * The server list as MainActivity opens it from the home screen's server row, against the
 * replacement API server (local-1 TJ and local-2 DE online, local-3 NL offline): a pick is shown on
 * the row and used by the next connect, the automatic entry clears it, a refresh loads the list
 * again, and a pick while connected reconnects to the new server.
 */
@RunWith(RobolectricTestRunner::class)
class ServerListScreenTest {
    private lateinit var server: ReplacementApiServer
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Read at construction; serverPrefs below is initialised from it, so it must be declared
     * first.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val serverPrefs = context.getSharedPreferences("somon_servers", 0)

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        server.setBypassList(1, emptyList())
        // With no prepare intent the VPN counts as already allowed, so connect opens no consent
        // screen.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .setIgnoringBatteryOptimizations(context.packageName, true)
        AppTestSupport.subscribe(server)
        context.getSharedPreferences("somon_auth", 0).edit().putBoolean("onboarding_done", true).commit()
    }

    @After
    fun tearDown() {
        // Only tests that called launch have an activity to close.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Lets work already posted on the main thread run before the server it may call is
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        AppTestSupport.stopServer(server)
    }

    @Test
    fun pickedServerIsShownOnTheRowAndUsedByTheNextConnect() {
        launch()
        // With no server chosen the row shows the automatic subtitle; clicking that text opens the
        // list.
        clickOn(controller.get(), text(R.string.home_server_auto_subtitle))
        // The offline local-3 row appearing shows the list has loaded.
        waitFor("Local 3 · offline")
        clickOn(controller.get(), "Local 2")

        waitFor("DE · Local 2")
        assertTrue(text(R.string.home_server_selected_label) in screenTexts(controller.get()))
        // The pick is persisted, not only shown.
        assertEquals("local-2", serverPrefs.getString("selected_server_id", null))
        clickOn(controller.get(), text(R.string.home_button_connect))
        idleUntil("a config request") { configRequests().isNotEmpty() }
        // All config requests so far must name local-2 only.
        assertEquals(setOf("local-2"), configuredServers(0))
    }

    @Test
    fun automaticEntryClearsTheChoiceAndRefreshLoadsTheListAgain() {
        // Chosen before launch, so the row starts with the selected label and local-1.
        serverPrefs.edit().putString("selected_server_id", "local-1").commit()
        launch()
        waitFor("TJ · Local 1")
        clickOn(controller.get(), text(R.string.home_server_selected_label))
        waitFor("Local 3 · offline")
        // Waits out the load done on opening, so the refresh below is the one that sees local-2
        // offline.
        idleUntil("the list loaded on opening") { "Refreshing…" !in screenTexts(controller.get()) }

        server.setServerOnline("local-2", false)
        clickOn(controller.get(), "Refresh")
        // local-2 was online at the first load; only a fresh load can show it offline.
        waitFor("Local 2 · offline")

        clickOn(controller.get(), "Automatic")
        waitFor(text(R.string.home_server_auto_subtitle))
        assertNull(serverPrefs.getString("selected_server_id", null))
        // Both the stored choice and the view model's selected id must be cleared.
        assertNull(ViewModelProvider(controller.get())[HomeViewModel::class.java].selectedServerId.value)
    }

    @Test
    fun pickWhileConnectedReconnectsToTheNewServer() {
        serverPrefs.edit().putString("selected_server_id", "local-1").commit()
        launch()
        clickOn(controller.get(), text(R.string.home_button_connect))
        // Longer than the default wait, since a full connect runs here.
        idleUntil("connected", 15_000) { DrariRelService.connectionState.value == ConnectionState.Connected }
        assertEquals(setOf("local-1"), configuredServers(0))
        // Requests up to here belong to the local-1 connect; later checks skip them.
        val before = configRequests().size

        clickOn(controller.get(), text(R.string.home_server_selected_label))
        waitFor("Local 1")
        clickOn(controller.get(), "Local 2")
        // The local-1 tunnel goes down and a connect to local-2 starts (its VLESS core is not run here).
        idleUntil("a config request for local-2") { configRequests().size > before }
        // Every config request after the local-1 connect names local-2.
        assertEquals(setOf("local-2"), configuredServers(before))
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor(text(R.string.home_button_connect))
    }

    private fun text(id: Int): String = context.getString(id)

    private fun waitFor(text: String) = idleUntil("\"$text\" shown") { text in screenTexts(controller.get()) }

    /**
     * Entries of the server's request log are JSON objects; only the config endpoint is kept.
     */
    private fun configRequests() = server.requests().filter { it.getString("path") == "/vpn/config" }

    /** The servers named by the config requests after the first [from]. */
    private fun configuredServers(from: Int) = configRequests().drop(from).map { it.getJSONObject("query").optString("server") }.toSet()
}
