/*
 * Tests the in-app update: the offer comes from the replacement server's remote config,
 * DataSyncManager.check turns it into an UpdateAvailable, and ApkUpdater downloads the file and
 * hands it to the package installer through a content URI. Each test builds a fresh AppUnderTest
 * and closes it afterwards. Two tests call checkAndUpdate directly; the other two go through
 * MainActivity's update prompt and the activity lifecycle, toggling the install permission on the
 * shadow package manager. assertInstallerGot takes the next started activity and compares the
 * bytes behind its URI with what the server served.
 */
package app.update

import android.content.Intent
import android.provider.Settings
import app.connect.DataSyncManager
import app.connect.UpdateAvailable
import app.di.AppUnderTest
import app.di.clickOn
import app.di.idleUntil
import app.di.screenTexts
import com.drarirel.app.MainActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApkUpdaterTest {
    private lateinit var t: AppUnderTest

    @Before
    fun setUp() {
        t = AppUnderTest()
    }

    @After
    fun tearDown() = t.close()

    // A zip (APK) header and a body.
    private val apk = byteArrayOf(0x50, 0x4B, 0x03, 0x04) + ByteArray(200_000) { (it % 251).toByte() }

    /** Serves [bytes] and offers them as version 1.0.13 in config/remote, [minVersionCode] the oldest version allowed. */
    private fun offer(bytes: ByteArray, minVersionCode: Int = 1) {
        // serveFile returns the download URL that goes into apk_url.
        val url = t.server.serveFile("/download/app-1.0.13.apk", bytes)
        // Version code 93 is offered; with min_version_code left at 1 the update is optional,
        // while passing 93 makes it required.
        t.server.setRemoteConfig(
            JSONObject().put("latest_version_code", 93).put("latest_version_name", "1.0.13").put("apk_url", url)
                .put("min_version_code", minVersionCode)
        )
    }

    /**
     * The cast fails the test if check returns anything other than an offered update.
     */
    private suspend fun offeredUpdate() = (t.component.dataSyncManager.get() as DataSyncManager).check() as UpdateAvailable

    @Test
    fun anOfferedUpdateIsDownloadedAndHandedToTheInstaller() = runBlocking {
        offer(apk)
        // With the permission already granted the updater goes straight to the installer.
        shadowOf(t.app.packageManager).setCanRequestPackageInstalls(true)

        val updater = t.component.updateChecker.get() as ApkUpdater
        updater.checkAndUpdate(offeredUpdate().apkUrl, 0, 0)

        assertEquals(UpdateState.Ready, updater.state.value)
        assertInstallerGot(apk)
    }

    @Test
    fun withoutTheInstallPermissionTheSettingsOpenAndTheUpdateResumesOnReturn() {
        offer(apk)
        shadowOf(t.app.packageManager).setCanRequestPackageInstalls(false)
        // setup() takes the activity to resumed, where its launch check shows the offer.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val updater = activity.getApkUpdater()
        // The launch gate offers the update; the user takes it.
        idleUntil("the update offer") { "Version 1.0.13" in screenTexts(activity) }
        clickOn(activity, "Update")
        // The updater waits in Connecting while the permission settings screen is open.
        idleUntil("the install permission request") { updater.state.value == UpdateState.Connecting }
        // nextStartedActivity removes the settings intent, so the later assertInstallerGot sees
        // the installer intent.
        val settings = shadowOf(t.app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.drarirel.app", settings.dataString)

        // The user allows it and comes back to the app.
        shadowOf(t.app.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming acts as the return from settings; the updater must continue from
        // there.
        controller.pause().resume()
        idleUntil("the installer") { updater.state.value == UpdateState.Ready }
        assertInstallerGot(apk)
    }

    @Test
    fun aRequiredUpdateGoesToTheInstallerAgainWhenTheUserComesBackWithoutInstalling() {
        // min_version_code equal to the offered code makes the update required.
        offer(apk, minVersionCode = 93)
        shadowOf(t.app.packageManager).setCanRequestPackageInstalls(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val updater = activity.getApkUpdater()
        idleUntil("the required update") { "Update required" in screenTexts(activity) }
        clickOn(activity, "Update")
        idleUntil("the installer") { updater.state.value == UpdateState.Ready }
        assertInstallerGot(apk)

        // The user cancels the install, comes back to the app and takes the update again.
        controller.pause().resume()
        // The required prompt is still on screen after the return, so the same button can be
        // pressed again.
        clickOn(activity, "Update")
        // peek leaves the intent queued for assertInstallerGot to take.
        idleUntil("the installer again") { shadowOf(t.app).peekNextStartedActivity() != null }
        assertInstallerGot(apk)
    }

    @Test
    fun aDownloadThatIsNotAnApkIsNotInstalled() = runBlocking {
        // An HTML body lacks the zip header the updater looks for.
        offer("<html>Service unavailable</html>".toByteArray())
        shadowOf(t.app.packageManager).setCanRequestPackageInstalls(true)

        val updater = t.component.updateChecker.get() as ApkUpdater
        updater.checkAndUpdate(offeredUpdate().apkUrl, 0, 0)

        assertEquals(UpdateState.Failed("not an APK"), updater.state.value)
        // Nothing is handed to the installer after the failure.
        assertNull(shadowOf(t.app).nextStartedActivity)
    }

    private fun assertInstallerGot(bytes: ByteArray) {
        val intent = shadowOf(t.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The file is shared through the app's file provider, not a file path.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("com.drarirel.app.fileprovider", intent.data!!.authority)
        // Without the read grant the installer could not open the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reads the handed-over file back through the same URI the installer would open.
        val handedOver = t.app.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes() }
        assertArrayEquals(bytes, handedOver)
    }
}
