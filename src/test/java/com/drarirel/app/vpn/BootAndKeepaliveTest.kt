/*
 * Tests two paths that run through WorkManager. First, a boot broadcast enqueues the three-day and
 * one-day expiry reminders from a cached entitlement. Second, the keepalive worker reconnects only
 * when the stored VPN state says it was connected. AppTestSupport resets WorkManager around each
 * test. Each keepalive run is enqueued and awaited until finished before the connection state is
 * read.
 */
package com.drarirel.app.vpn

import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.api.EntitlementCache
import app.api.SubscriptionStatusResponse
import app.health.ConnectionState
import com.drarirel.app.AppTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService
import stubs.api.ReplacementApiServer
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class BootAndKeepaliveTest {
    private lateinit var server: ReplacementApiServer
    private val app get() = AppTestSupport.app()
    /**
     * A getter, so WorkManager is looked up from the current application on each use.
     */
    private val workManager get() = WorkManager.getInstance(app)

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    /**
     * The unique work name carries the day count; get() blocks on the returned future.
     */
    private fun reminders(days: Int) = workManager.getWorkInfosForUniqueWork("somon_expiry_reminder_$days").get()

    @Test
    fun bootReschedulesTheExpiryReminders() {
        val expiry = Instant.now().plus(Duration.ofDays(10)).toString()
        // With an expiry ten days away, both the three-day and the one-day reminder still lie
        // ahead.
        EntitlementCache(app).save(SubscriptionStatusResponse("month", "active", expiry, false, false, ""))
        // Saving the cache alone schedules nothing.
        assertTrue(reminders(3).isEmpty() && reminders(1).isEmpty())

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(AppTestSupport.idleUntil { reminders(3).isNotEmpty() && reminders(1).isNotEmpty() })
        assertEquals(WorkInfo.State.ENQUEUED, reminders(3).single().state)
        assertEquals(WorkInfo.State.ENQUEUED, reminders(1).single().state)
    }

    private fun runKeepalive() {
        val request = OneTimeWorkRequest.from(VpnKeepaliveWorker::class.java)
        // result.get() waits until the request is enqueued, so getWorkInfoById can find it.
        workManager.enqueue(request).result.get()
        // isFinished is true for succeeded, failed and cancelled alike, so only completion is
        // awaited here and not success.
        assertTrue(AppTestSupport.idleUntil { workManager.getWorkInfoById(request.id).get()!!.state.isFinished })
    }

    @Test
    fun keepaliveRestoresAVpnThatWasConnected() {
        AppTestSupport.subscribe(server)
        ShadowVpnService.setPrepareResult(null)
        // appRepository is fetched first so the connection manager exists before the worker runs.
        AppTestSupport.component().appRepository.get()
        // The user had not left the VPN on: nothing to restore.
        runKeepalive()
        assertEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)

        // This flag is the stored wish that the tile test sees the connection manager set on
        // Connected and clear on a user stop.
        app.getSharedPreferences("somon_vpn_state", 0).edit().putBoolean("connected", true).commit()
        runKeepalive()
        // Any state other than Disconnected passes, since the connect need not have finished.
        assertNotEquals(ConnectionState.Disconnected, DrariRelService.connectionState.value)
    }
}
