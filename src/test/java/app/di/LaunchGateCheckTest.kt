/*
 * Checks that the launch gate shows the maintenance screen with the message from the replacement
 * server's remote config, then lets the user through to the welcome screen once that config drops
 * maintenance. Each test gets a fresh AppUnderTest and closes it afterwards, so server state and
 * system properties do not carry over between tests.
 */
package app.di

import com.drarirel.app.MainActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchGateCheckTest {
    private lateinit var t: AppUnderTest

    @Before
    fun setUp() {
        t = AppUnderTest()
    }

    @After
    fun tearDown() = t.close()

    @Test
    fun maintenanceFromRemoteConfigShowsItsMessageUntilItEnds() {
        // The config is set before the activity is built, so the first gate check already sees
        // maintenance.
        t.server.setRemoteConfig(JSONObject().put("maintenance", true).put("maintenance_message", "Back at 18:00 UTC"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        idleUntil("the maintenance screen") { "Back at 18:00 UTC" in screenTexts(activity) }
        assertTrue("Maintenance" in screenTexts(activity))

        // Back in the app after the maintenance: the gate is asked again on resume and lets the user in.
        t.server.setRemoteConfig(JSONObject().put("maintenance", false))
        // Only the next gate check sees the changed config, which needs a pause and resume.
        controller.pause().resume()
        idleUntil("the welcome screen") { "Welcome" in screenTexts(activity) }
        assertFalse("Maintenance" in screenTexts(activity))
    }
}
