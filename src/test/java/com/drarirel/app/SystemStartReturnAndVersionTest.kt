/*
 * Covers three paths with the replacement API server set up and torn down for each test. First, a
 * VPN service started with the VpnService interface action connects to the server and transport
 * stored in preferences. Second, the subscription screen picks up a paid status when the activity
 * resumes. Third, the updater refuses a downloaded APK whose package manager version code is 91.
 * Each test drives the app's own components and waits on the connection state, on screen text or
 * on the updater's state.
 */
package com.drarirel.app

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.VpnService
import app.di.idleUntil
import app.di.screenTexts
import app.health.ConnectionState
import app.update.ApkUpdater
import app.update.UpdateState
import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import java.io.File
import java.time.Duration
import java.time.Instant

/** The VPN service started by the system, the subscription screen's refresh on return, the app's version against an update. */
@RunWith(RobolectricTestRunner::class)
class SystemStartReturnAndVersionTest {
    private lateinit var server: ReplacementApiServer
    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = AppTestSupport.app()

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    @Test
    fun serviceStartedByTheSystemConnectsToTheStoredServer() {
        AppTestSupport.subscribe(server)
        ShadowVpnService.setPrepareResult(null)
        // commit() writes synchronously, so the stored choice is in place before the service
        // starts.
        app.getSharedPreferences("somon_servers", 0).edit()
            .putString("selected_server_id", "local-1").putString("selected_transport", "amneziawg").commit()
        // Always-on VPN: Android starts the service in a process where nothing built the connection manager.
        assertNull(DrariRelService.connectionManager)
        // Created and started with start id 1, as the system would start it for the VPN interface
        // action.
        Robolectric.buildService(DrariRelService::class.java, Intent(VpnService.SERVICE_INTERFACE)).create().startCommand(0, 1)

        // The timeout of 20 seconds allows for a full connect.
        idleUntil("Connected", 20_000) { DrariRelService.connectionState.value == ConnectionState.Connected }
        assertEquals("Local 1", DrariRelService.connectedServerName.value)
    }

    @Test
    fun subscriptionScreenShowsThePaidStatusOnReturn() {
        app.getSharedPreferences("somon_auth", 0).edit().putBoolean("onboarding_done", true).commit()
        val token = AppTestSupport.signIn()
        val intent = Intent(app, MainActivity::class.java).putExtra("com.drarirel.app.extra.OPEN_SUBSCRIPTION", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        // The unpaid text must show first, so the later change can only come from the refresh.
        idleUntil("the subscription screen") { "No active subscription" in screenTexts(activity) }

        // Paid in the browser: the server has the account paid; back in the app the status shows it without a tap.
        server.setSubscription(token, "month", Instant.now().plus(Duration.ofDays(30)))
        // Pausing and resuming stands in for the return from the browser, and no tap follows, so
        // only the resume can trigger the refresh.
        controller.pause().resume()
        idleUntil("the paid status") { "Active: month" in screenTexts(activity) }
    }

    @Test
    fun downloadedApkOlderThanVersion92IsNotInstalled() = runBlocking {
        val url = server.serveFile("/download/app-1.0.11.apk", byteArrayOf(0x50, 0x4B, 0x03, 0x04) + ByteArray(1_000))
        val download = File(File(app.cacheDir, "updates"), "app-update.apk").absolutePath
        // The package manager reports version code 91 for the exact path the updater downloads to,
        // whatever bytes the file holds.
        shadowOf(app.packageManager).setPackageArchiveInfo(download, PackageInfo().apply { longVersionCode = 91 })
        // Install permission is granted, so the refusal can come only from the version comparison.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)

        val updater = AppTestSupport.component().updateChecker.get() as ApkUpdater
        updater.checkAndUpdate(url, 0, 0)

        assertEquals(UpdateState.Failed("not newer than the installed version"), updater.state.value)
        // After the refusal no installer activity is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
