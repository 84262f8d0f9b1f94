/*
 * Checks the bypass list end to end under Robolectric. The replacement server serves two package
 * names, and both are installed in the shadow package manager. assertLeftOut refreshes the bypass
 * presets and the server list as the app does, then connects through the real engine with shadowed
 * tun2socks and VPN builder. It compares the apps the builder recorded as disallowed. The UI test
 * launches MainActivity past onboarding, waits for the bypass count, opens the list and returns
 * home.
 */
package app.bypass

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import app.di.clickOn
import app.di.idleUntil
import app.di.screenTexts
import app.health.NetworkType
import app.health.VpnConnectionManager
import com.drarirel.app.AppTestSupport
import com.drarirel.app.MainActivity
import com.drarirel.app.R
import com.drarirel.app.vpn.ServiceDriver
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import stubs.cores.NativeCores
import stubs.cores.ShadowTun2SocksEngine
import stubs.cores.ShadowVpnServiceBuilder
import java.time.Duration

/**
 * The bypass list of the replacement server (two installed apps): the AmneziaWG family and xray leave both
 * out of the VPN, and the home screen counts them on the launch that fetches the list and lists them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTun2SocksEngine::class, ShadowVpnServiceBuilder::class])
class BypassAppsTest {
    private val apps = listOf("org.example.maps", "org.example.bank")
    private val app = AppTestSupport.app()
    private lateinit var server: ReplacementApiServer
    private val system = ServiceDriver(app)

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
        for (name in apps) {
            // Both packages get an ApplicationInfo so they appear as installed apps; the extra
            // package added in assertLeftOut is never installed.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        // A null prepare result makes VpnService.prepare report consent as already given, so
        // connecting shows no consent screen.
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun tearDown() {
        AppTestSupport.stopServer(server)
        system.destroy()
        // Briefly idling the main looper lets work posted during teardown run before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun amneziaWgLeavesTheListedAppsOut() = assertLeftOut("amneziawg", apps)

    /**
     * For xray the expected disallowed list starts with the app's own package, followed by the
     * fetched apps.
     */
    @Test
    fun xrayLeavesTheListedAppsOut() = assertLeftOut("vless", listOf(app.packageName) + apps)

    @Test
    fun homeCountsTheFetchedListAndItsTapListsTheApps() {
        server.setBypassList(1, apps)
        // The onboarding flag is committed before launch so the activity can open on the home
        // screen the assertions look at.
        app.getSharedPreferences("somon_auth", 0).edit().putBoolean("onboarding_done", true).commit()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // The expected label is built from the app's own string resource with a count of 2, so the
        // check follows that resource's wording.
        val count = app.getString(R.string.home_bypass_count, 2)
        idleUntil("the count on the first launch") { count in screenTexts(activity) }

        clickOn(activity, count)
        idleUntil("the list") { screenTexts(activity).containsAll(apps) }
        clickOn(activity, "Back")
        idleUntil("the home screen") { count in screenTexts(activity) }
        controller.pause().stop().destroy()
    }

    // Fetches the list (with an app that is not installed, which no tunnel can leave out) as the app does,
    // connects local-1 over [route] and reads the apps left out of the interface the tunnel built.
    private fun assertLeftOut(route: String, expected: List<String>) {
        // The absent package is served along with the installed two, yet the expected lists
        // contain only installed ones.
        server.setBypassList(1, apps + "org.example.absent")
        AppTestSupport.subscribe(server)
        val component = AppTestSupport.component()
        val manager = component.appRepository.get() as VpnConnectionManager
        runBlocking {
            (component.bypassPresetsRefresher.get() as BypassPresetsRefresher).refresh()
            VpnConnectionManager.refreshServerList(manager)
        }
        NativeCores.install(app)
        val engine = manager.smartConnectEngine
        // The connect must report success before the active protocol and the builder's disallowed
        // list are read.
        assertTrue(system.background { engine.connect(NetworkType.WIFI, "local-1", route) })
        assertEquals(route, engine.getActiveProtocolName())
        assertEquals(expected, ShadowVpnServiceBuilder.lastDisallowed)
        system.background { engine.disconnect() }
        // Cancelling the manager's scope stops its coroutines so they do not outlive the test.
        manager.scope.cancel()
    }
}
