/*
 * Checks that a status refresh for an account ending in one day and four seconds leads to the
 * reminder being posted. The reminder must carry its title and text, and its tap intent must open
 * the subscription screen.
 */
package com.drarirel.app.notifications

import android.app.Notification
import android.app.NotificationManager
import com.drarirel.app.AppTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.api.ReplacementApiServer
import java.time.Duration
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class ExpiryReminderWorkerTest {
    private lateinit var server: ReplacementApiServer

    @Before
    fun setUp() {
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = AppTestSupport.stopServer(server)

    @Test
    fun reminderIsPostedForAnEntitlementNearItsEnd() {
        // Ends in a day and a few seconds: the status refresh schedules the one-day reminder a few seconds ahead.
        AppTestSupport.subscribe(server, Instant.now().plus(Duration.ofDays(1)).plusSeconds(4))
        val notifications = shadowOf(AppTestSupport.app().getSystemService(NotificationManager::class.java))
        // Allows up to 15 seconds of real time, while idleUntil moves the looper clock 100 ms per
        // step, which covers the few seconds until the reminder is due.
        assertTrue(AppTestSupport.idleUntil(15_000) { notifications.allNotifications.isNotEmpty() })

        // The reminder is looked up under notification id 100.
        val reminder = notifications.getNotification(100)
        assertEquals("Your subscription ends soon", reminder.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your subscription ends tomorrow. Renew it to stay protected.",
            reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The tap intent must carry the same OPEN_SUBSCRIPTION extra that launches MainActivity on
        // the subscription screen.
        assertTrue(shadowOf(reminder.contentIntent).savedIntent.getBooleanExtra("com.drarirel.app.extra.OPEN_SUBSCRIPTION", false))
    }
}
